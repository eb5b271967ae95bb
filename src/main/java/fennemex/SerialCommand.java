/*
 * Tracks one command through a handshake with the controller and signals the waiting thread when
 * it completes. sendCommand writes the command text, and the serial event thread then passes each
 * incoming line to parseCommand. In the SENT stage only the echo "confirm: <command>" moves the
 * command on: a confirm-only command completes at once, and any other command is followed by the
 * execution string and waits in EXECUTED. A line "finished", or one starting "finished:", counts
 * the shared latch down. The step count and the failure flag are read from that last line, and the
 * sender reads them after the latch opens.
 */
package fennemex;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SerialCommand {
    
    private String commandString;
    private String confirmationString;
    /**
     * Written to the port after confirmation to trigger execution of the command already sent.
     */
    private String executionCommand = "e:0;";
    /**
     * Volatile because the sending thread writes it in sendCommand and the serial event thread
     * reads and advances it.
     */
    private volatile CommandStage currentCommandStage;
    private static final Logger log = Logger.getLogger(SerialCommand.class.getName());
    /**
     * Counted down once, when a finished line arrives; the thread that created it waits on it.
     */
    private CountDownLatch latch;
    private boolean confirmOnly = false;
    private String finishedCommand;
    private boolean failedMotorStep = false;
    /**
     * Stays 0 unless a "finished:" line contains a number, and sendCommand in the container treats
     * 0 as "no step count".
     */
    private int numberOfMotorStepsMoved;
    
    public SerialCommand(String command, CountDownLatch latch){
        this.latch = latch;
        commandString = command;
        // The exact line the controller must echo back; any other line in the SENT stage is
        // ignored.
        confirmationString = "confirm: " + commandString;
    }

    public boolean isConfirmOnly() {
        return confirmOnly;
    }

    public void setConfirmOnly(boolean confirmOnly) {
        this.confirmOnly = confirmOnly;
    }

    public boolean isFailedMotorStep() {
        return failedMotorStep;
    }

    public int getNumberOfMotorStepsMoved() {
        return numberOfMotorStepsMoved;
    }
    
    private enum CommandStage{NONE, SENT, CONFIRMED,EXECUTED}
    
    public void sendCommand(){
        
        try {
            // Set before the write, because the reply can arrive on the serial event thread
            // before the flush returns.
            currentCommandStage = CommandStage.SENT;
            SerialPortContainer.INSTANCE.getSerialOutput().write(commandString, 0, commandString.length());
            log.info("Sent Command: " + commandString);
            SerialPortContainer.INSTANCE.getSerialOutput().flush();
        } catch (IOException ex) {
            System.err.println(ex.toString());
        }
    }
    
    public void parseCommand(String command){
        // Stage is null until sendCommand is called, and switching on null throws
        // NullPointerException.
        switch(currentCommandStage){
            case SENT:
                confirmCommand(command);
                break;
            case CONFIRMED:
                log.severe("Command received after confirmation. This should not occur! There has been a synchronization error!");
                break;
            case EXECUTED:
                finished(command);
                break;  
        }
    }
    
    private void confirmCommand(String command){
        // A non-matching line leaves the stage at SENT, so the command keeps waiting for the right
        // echo or for the latch timeout.
        if(currentCommandStage == CommandStage.SENT && command.equals(confirmationString)){
            log.log(Level.INFO, "Confirmed Command: {0}", command);
            currentCommandStage = CommandStage.CONFIRMED;
            if(!isConfirmOnly()){
                executeCommand();
            } else {
                // Passes the plain "finished" marker so the latch opens without the execution
                // string being sent.
                finished("finished");
            }
        } 
    }
    
    private void executeCommand(){
        try {
            SerialPortContainer.INSTANCE.getSerialOutput().write(executionCommand, 0, executionCommand.length());
            log.info("Sent Execution: " + executionCommand);
            SerialPortContainer.INSTANCE.getSerialOutput().flush();
            // Set only after a successful flush; if the write throws, the stage stays CONFIRMED,
            // later lines are only logged as errors, and the waiter times out.
            currentCommandStage = CommandStage.EXECUTED;
        } catch (IOException ex) {
            System.err.println(ex.toString());
        }
    }
    
    private void finished(String command){
        log.info("Incoming Finished command = " + command);
        // An exact "finished" opens the latch without touching the step count or failure flag; a
        // line that matches neither form is only logged.
        if(command.equals("finished")){
            log.info("Finished");
            latch.countDown();
        } else if (command.startsWith("finished:")) {
        log.info("Motor Finished = finished: " + commandString);
        // Takes the first signed integer in the line; for "finished: m:-200;" this gives -200.
        Pattern p = Pattern.compile("(-?\\d+)");
        Matcher m = p.matcher(command);
        if (m.find()) {
            numberOfMotorStepsMoved = Integer.parseInt(m.group(1));
            log.info(numberOfMotorStepsMoved + " Motor Steps moved");
        }
        // The step was a full success only when the reply repeats the command exactly; for command
        // "m:200;" the reply "finished: m:150;" records 150 steps and sets the failure flag.
        if (command.equals("finished: " + commandString)) {
            failedMotorStep = false;
        } else {
            failedMotorStep = true;
        }
        latch.countDown();
        }
    }
}
