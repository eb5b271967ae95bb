/*
 * Owns the single serial connection to a controller and routes its replies to the command that is
 * waiting for them. connect opens the named port at 9600 baud, 8 data bits, 1 stop bit and no
 * parity, registers this enum as the data listener and starts the ping handshake. The handshake
 * sets connected only when the controller echoes the ping, and closes the port if no echo arrives
 * within 5 s. After that, sendCommand wraps each command in a SerialCommand, makes it the dispatch
 * target for incoming lines, blocks on its latch and turns the outcome into an int. The specific
 * senders build the short command strings and derive their timeouts from the stored speed, base
 * timeout and shutter time. There is one dispatch target field, so only one command is tracked at
 * a time.
 */
package fennemex;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;
import gnu.io.UnsupportedCommOperationException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Objects;
import java.util.TooManyListenersException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public enum SerialPortContainer implements SerialPortEventListener {

    INSTANCE;

    /**
     * Null until connect opens a port, and set back to null by disconnect or the ping timeout.
     */
    private SerialPort serialPort;
    private OutputStreamWriter serialOutput;
    private BufferedReader serialInput;
    /**
     * Volatile because the serial event thread and the executor threads write it while callers
     * read it.
     */
    private volatile boolean connected = false;
    /**
     * Milliseconds that open waits for the port to become free.
     */
    private static final int TIME_OUT = 2000;
    private static final int DATA_RATE = 9600;
    private ConnectionPingTimerRunnable pingTimerRunnable;
    private ConnectionPingTimeOutRunnable pingTimeOutRunnable;
    private ScheduledThreadPoolExecutor executor;
    private ScheduledFuture pingTimerFuture;
    private ScheduledFuture pingTimeOutFuture;
    private final String pingCommand = "p:1;";
    /**
     * Lines arriving while this is null are dropped, so a reply that comes after its command has
     * stopped waiting is lost.
     */
    private volatile SerialCommand dispatchTarget;
    /**
     * Milliseconds per step set by sendSpeedChange; part of the motor command timeout.
     */
    private int currentSpeed;
    /**
     * Base wait in milliseconds; it is 0 until setTimeOut is called, and a latch await of 0 ms
     * returns at once without waiting.
     */
    private int timeOut;
    private int shutterTimeOut;
    /**
     * True when the controller's step direction is the reverse of the caller's; step counts are
     * negated on the way out and back.
     */
    private boolean flipped = false;
    private static final Logger log = Logger.getLogger(SerialPortContainer.class.getName());

    /**
     * Requires an open port, because serialPort is dereferenced without a null check.
     */
    public void disconnect() {
        serialPort.close();
        serialPort = null;
        setConnected(false);
    }

    /**
     * Does nothing while already connected, and matches the port by exact name against the
     * system's port list. Failures in setting parameters, opening streams or adding the listener
     * are only logged, and setup continues.
     */
    public void connect(String port) {
        if (!isConnected()) {
            CommPortIdentifier portId = null;
            Enumeration portEnum = CommPortIdentifier.getPortIdentifiers();

            while (portEnum.hasMoreElements()) {
                CommPortIdentifier currPortId = (CommPortIdentifier) portEnum.nextElement();
                if (currPortId.getName().equals(port)) {
                    System.out.println(currPortId.getName());
                    portId = currPortId;
                    break;
                }
            }

            if (portId == null) {
                System.out.println("Could not find COM port.");
                return;
            }

            try {
                // If the port is in use the exception is logged and nothing is connected.
                serialPort = (SerialPort) portId.open(this.getClass().getName(), TIME_OUT);
            } catch (PortInUseException ex) {
                Logger.getLogger(SerialPortContainer.class.getName()).log(Level.SEVERE, null, ex);
                return;
            }

            try {
                serialPort.setSerialPortParams(DATA_RATE,
                        SerialPort.DATABITS_8,
                        SerialPort.STOPBITS_1,
                        SerialPort.PARITY_NONE);
            } catch (UnsupportedCommOperationException ex) {
                Logger.getLogger(SerialPortContainer.class.getName()).log(Level.SEVERE, null, ex);
            }

            try {
                serialInput = new BufferedReader(new InputStreamReader(serialPort.getInputStream()));
            } catch (IOException ex) {
                Logger.getLogger(SerialPortContainer.class.getName()).log(Level.SEVERE, null, ex);
            }

            try {
                serialOutput = new OutputStreamWriter(serialPort.getOutputStream());
            } catch (IOException ex) {
                Logger.getLogger(SerialPortContainer.class.getName()).log(Level.SEVERE, null, ex);
            }

            try {
                System.out.println("Adding Listener!");
                serialPort.addEventListener(this);
                serialPort.notifyOnDataAvailable(true);
            } catch (TooManyListenersException ex) {
                Logger.getLogger(SerialPortContainer.class.getName()).log(Level.SEVERE, null, ex);
            }

            serialPort.notifyOnDataAvailable(true);
            // Port is open but connected stays false until the controller echoes the ping.
            ping();
        }
    }

    /**
     * Sends pings every second from 50 ms on until a confirmation arrives; after 5 s without one,
     * the port is closed. The first call creates the executor, and later calls reuse it.
     */
    public void ping() {
        // Two threads let the repeating ping and the 5 s timeout run at the same time.
        if (executor == null) {
            executor = new ScheduledThreadPoolExecutor(2);
        }
        // Each call replaces the stored futures, so later cancels only reach the newest ping and
        // timeout pair.
        pingTimerRunnable = new ConnectionPingTimerRunnable();
        pingTimeOutRunnable = new ConnectionPingTimeOutRunnable();
        pingTimerFuture = executor.scheduleWithFixedDelay(pingTimerRunnable, 50, 1000, TimeUnit.MILLISECONDS);
        pingTimeOutFuture = executor.schedule(pingTimeOutRunnable, 5000, TimeUnit.MILLISECONDS);
    }

    public int getShutterTimeOut() {
        return shutterTimeOut;
    }

    public void setShutterTimeOut(int shutterTimeOut) {
        this.shutterTimeOut = shutterTimeOut;
    }

    /**
     * Acts only if no echo has arrived by the time it runs: it stops the pings, removes the
     * listener on another thread, closes the port and clears the field, so a new connect is
     * needed.
     */
    private class ConnectionPingTimeOutRunnable implements Runnable {

        @Override
        public void run() {
            if(!connected){
                connected = false;
                pingTimerFuture.cancel(true);
                removeEventListener();
                serialPort.close();
                serialPort = null;
                System.out.println("Connection Timeout");
            }
        }
    }

    /**
     * Writes the ping while not yet connected and cancels its own schedule once connected, in case
     * serialEvent has not cancelled it already.
     */
    private class ConnectionPingTimerRunnable implements Runnable {

        @Override
        public void run() {
            System.out.printf("In PingTask: Connected == %b%n", connected);
            try {
                if (!connected) {
                    serialOutput.write(pingCommand);
                    serialOutput.flush();
                } else {
                    pingTimerFuture.cancel(true);
                }
            } catch (IOException ex) {
                Logger.getLogger(SerialPortContainer.class.getName()).log(Level.SEVERE, null, ex);
            }

        }
    }

    public void clearDispatchTarget() {
        dispatchTarget = null;
    }

    public void setDispatchTarget(SerialCommand dispatchTarget) {
        this.dispatchTarget = dispatchTarget;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }
    
    /**
     * Runs on the port's event thread and reads one line per data event; other event types are
     * ignored.
     */
    @Override
    public void serialEvent(SerialPortEvent spe) {
        // Starts empty rather than null so the equals checks below still work when the read fails
        // or finds the end of the stream.
        String inputLine = "";

        if (spe.getEventType() == SerialPortEvent.DATA_AVAILABLE) {
            try {
                inputLine = Objects.toString(serialInput.readLine(), "");
            } catch (IOException ex) {
                Logger.getLogger(SerialPortContainer.class.getName()).log(Level.SEVERE, null, ex);
            }
            // The ping echo is handled here and never forwarded; repeated echoes after connecting
            // change nothing.
            if (inputLine.equals("confirm: p:1;")) {
                if (!connected) {
                    System.out.println("Connected!");
                    connected = true;
                    System.out.printf("In serialEvent: Connected == %b%n", connected);
                    pingTimerFuture.cancel(true);
                    pingTimeOutFuture.cancel(true);
                }
            } else if (dispatchTarget != null && connected) {
                dispatchTarget.parseCommand(inputLine);
            }
        }
    }

    // Removes the port's event listener on a separate thread. The port is taken now, because
    // the caller clears the field.
    private void removeEventListener() {
        SerialPort port = serialPort;
        new Thread() {
            @Override
            public void run() {
                System.out.println("Removing Listener!");
                port.removeEventListener();
            }
        }.start();
    }
    
       
    /**
     * Returns 0 when disconnected, timed out or interrupted, 1 on completion without a step count,
     * such as a confirm-only command, and otherwise the steps moved. It blocks the calling thread
     * for up to timeOutLocal ms.
     */
    public int sendCommand(String command, boolean confirmOnly, int timeOutLocal) {
        CountDownLatch latch = new CountDownLatch(1);
        SerialCommand serialCommand = new SerialCommand(command, latch);
        boolean latchReturn = false;
        
        if(isConnected()){
           
                // Target is registered before the write so the reply, which arrives on the event
                // thread, has somewhere to go.
                setDispatchTarget(serialCommand);
                serialCommand.setConfirmOnly(confirmOnly);
                serialCommand.sendCommand();
                
                try{
                    latchReturn = latch.await(timeOutLocal, TimeUnit.MILLISECONDS);
                } catch (InterruptedException ex){
                    Logger.getLogger(SerialPortContainer.class.getName()).log(Level.SEVERE, null, ex);
                }
                
                // Cleared after the wait whatever its result, so a late reply to this command is
                // dropped rather than parsed.
                clearDispatchTarget();
            
                if (latchReturn) {
                    if (serialCommand.getNumberOfMotorStepsMoved() != 0) {
                        if (serialCommand.isFailedMotorStep()) {
                            log.info("Motor step operation failed! Only " + serialCommand.getNumberOfMotorStepsMoved() + " steps were moved");
                        }
                        if (flipped) {
                            // Undoes the negation sendMotorCommand applied: a caller asking for
                            // 100 steps sends "m:-100;", the reply reports -100 and 100 is
                            // returned.
                            return (serialCommand.getNumberOfMotorStepsMoved() * -1);
                        } else {
                            return serialCommand.getNumberOfMotorStepsMoved();
                        }
                    } else {
                        return 1;
                    }
                } else {
                    log.info("Latch timed out!");
                    return 0;
                }
               
        } else {
            log.severe("Trying to send command while disconnected. This is an epic failure, dude.");
            return 0;
        }    
      
    }    
    
    /**
     * Sets up the controller after the handshake: the motor direction, the speed in ms per step
     * and the microstep index.
     * @return true only when the controller answered both the speed and the step size
     */
    public Boolean intiateController(int delay, int microstep, int direction){
        // Flipped exactly when direction equals BACKWARD's ordinal, 1; any other value means not
        // flipped.
        setFlipped(direction == MotorDirection.BACKWARD.ordinal());
        // Both commands are sent even if the first gets no answer, and a 0 from either makes the
        // result false.
        int speedAnswer = sendSpeedChange(delay);
        int stepSizeAnswer = sendStepSize(microstep);
        return speedAnswer != 0 && stepSizeAnswer != 0;
    }
   
    public int sendMotorCommand(int numberOfSteps) {
        int adjustedSteps = numberOfSteps;
        if (flipped){
            System.out.println("Flipping");
            adjustedSteps = numberOfSteps * -1;
        }
               
        // Wait scales with step count; with speed 10 ms, timeOut 500 and -200 steps it waits (10 +
        // 500) × 200 = 102000 ms.
        return sendCommand("m:" + adjustedSteps + ";", false, (currentSpeed + timeOut) * Math.abs(numberOfSteps));            
    }
  
    public int sendSpeedChange(int speedInMilliseconds) {
        // Stored before sending, so later motor timeouts use this speed even if the controller
        // never confirms it.
        currentSpeed = speedInMilliseconds;
        // Confirm-only: the echo alone completes it, so it returns 1 on success.
        return sendCommand("s:" + speedInMilliseconds + ";", true, timeOut);              
    }
    
    public int sendShutterSpeed(int value) {
        // Stored first so sendShutter can add it to its wait.
        setShutterTimeOut(value);
        return sendCommand("h:" + value + ";", true, timeOut);
    }
    
    public int sendShutter() {
        // Waits the base timeout plus the shutter time set by sendShutterSpeed.
        return sendCommand("c:1;", false, timeOut + getShutterTimeOut());  
    }
        
    public int sendStepSize(int value){
        // Not confirm-only, so it completes only when a finished line arrives after execution.
        return sendCommand("z:" + value + ";", false, timeOut);
    }
   
    /**
     * Writes straight to the port without a SerialCommand or a wait, and returns true even if the
     * write failed. It leaves any waiting command in place, so that command still ends on its own
     * reply or timeout.
     */
    public Boolean sendAbort(){
        try {
            SerialPortContainer.INSTANCE.getSerialOutput().write("a:1;", 0, "a:1;".length());
            log.info("Sent Abort Command: a:1;");
            SerialPortContainer.INSTANCE.getSerialOutput().flush();
        } catch (IOException ex) {
            Logger.getLogger(SerialPortContainer.class.getName()).log(Level.SEVERE, null, ex);
        }
        return true;
    }

    public SerialPort getSerialPort() {
        return serialPort;
    }

    public void setSerialPort(SerialPort serialPort) {
        this.serialPort = serialPort;
    }

    public OutputStreamWriter getSerialOutput() {
        return serialOutput;
    }

    public BufferedReader getSerialInput() {
        return serialInput;
    }

    /**
     * Alias for isConnected.
     */
    public boolean isSerialConnectionState() {
        return isConnected();
    }

    /**
     * Alias for setConnected; it changes only the flag and leaves the port open or closed.
     */
    public void setSerialConnectionState(boolean serialConnectionState) {
        this.setConnected(serialConnectionState);
    }

    public void setSerialOutput(OutputStreamWriter serialOutput) {
        this.serialOutput = serialOutput;
    }

    public void setSerialInput(BufferedReader serialInput) {
        this.serialInput = serialInput;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
