/*
 * A stand-in for the focus rail's controller, which is hardware. It is not the controller: it
 * only answers the serial protocol that SerialPortContainer and SerialCommand speak, so that the
 * program can be run and tested without the device.
 *
 * Start: java stubs/ControllerStandIn.java PORT
 * It makes a pseudo-terminal pair with Debian's socat, PORT for the program and PORT.device for
 * itself, serves until it is stopped, and stops socat then. Commands are ASCII text ending in ';',
 * and each reply is one line. It prints each command, each reply and its state.
 */

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class ControllerStandIn {

    private static OutputStream device;
    private static int position;
    private static int shots;
    private static int speed;
    private static int shutterTime;
    private static int microstep;
    /**
     * The confirmed command that the next "e:0;" carries out.
     */
    private static String pending;
    private static volatile boolean abort;

    public static void main(String[] args) throws Exception {
        String port = args[0];
        Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + port,
                "pty,raw,echo=0,link=" + port + ".device").inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(socat::destroy));
        File deviceEnd = new File(port + ".device");
        for (int i = 0; i < 100 && !deviceEnd.exists(); i++) {
            Thread.sleep(50);
        }
        try (InputStream in = new FileInputStream(deviceEnd)) {
            device = new FileOutputStream(deviceEnd);
            System.out.println("Controller stand-in serving on " + port);
            StringBuilder command = new StringBuilder();
            for (int b = in.read(); b >= 0; b = in.read()) {
                command.append((char) b);
                if (b == ';') {
                    handle(command.toString().trim());
                    command.setLength(0);
                }
            }
        }
    }

    private static void handle(String command) throws IOException {
        System.out.println("<- " + command);
        int value;
        try {
            value = Integer.parseInt(command.substring(command.indexOf(':') + 1, command.length() - 1));
        } catch (NumberFormatException | StringIndexOutOfBoundsException ex) {
            System.out.println("not understood");
            return;
        }
        switch (command.charAt(0)) {
            case 's':
                speed = value;
                break;
            case 'h':
                shutterTime = value;
                break;
            case 'z':
            case 'm':
            case 'c':
                pending = command;
                break;
            case 'e':
                if (pending != null) {
                    String confirmed = pending;
                    pending = null;
                    new Thread(() -> execute(confirmed)).start();
                }
                return;
            case 'a':
                abort = true;
                return;
            case 'p':
                break;
            default:
                System.out.println("not understood");
                return;
        }
        reply("confirm: " + command);
        printState();
    }

    private static void execute(String command) {
        int value = Integer.parseInt(command.substring(2, command.length() - 1));
        try {
            if (command.startsWith("z")) {
                microstep = value;
                reply("finished");
            } else if (command.startsWith("c")) {
                Thread.sleep(shutterTime);
                shots++;
                reply("finished");
            } else {
                abort = false;
                int moved = 0;
                while (moved != value && !abort) {
                    Thread.sleep(speed);
                    moved += Integer.signum(value);
                    position += Integer.signum(value);
                }
                reply("finished: m:" + moved + ";");
            }
            printState();
        } catch (IOException | InterruptedException ex) {
            System.out.println(ex);
        }
    }

    private static synchronized void reply(String line) throws IOException {
        System.out.println("-> " + line);
        device.write((line + "\n").getBytes(StandardCharsets.US_ASCII));
        device.flush();
    }

    private static void printState() {
        System.out.println("position " + position + ", shots " + shots + ", speed " + speed
                + " ms per step, shutter " + shutterTime + " ms, microstep " + microstep);
    }
}
