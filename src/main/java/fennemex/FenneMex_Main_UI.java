/*
 * Builds the focus-rail window from titled sections in three columns, registering each numeric
 * text field as an Input and each result label with a getter on the shared TextFieldData.
 * calculate pushes every Input's text into tfd, then the radio, combo and check box states, runs
 * UIFunctionsMaths.logicListener and refreshes every result label from tfd. Controller exchanges
 * (connect, settings, jogs, motor moves, microstep changes, stacks) are queued on one
 * single-thread executor, so they run in click order off the event thread. Label updates from that
 * work come back to Swing through invokeLater. connect and startStack calculate first, so a bad
 * field stops them.
 */
package fennemex;

import gnu.io.CommPortIdentifier;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The main window and the program's start. It reads the form into one TextFieldData, runs the
 * stack calculation, shows its results, and joins the controller, focus point and stack controls
 * to UIFunctions, SerialPortContainer and StackThread. Distances are in mm, times in ms.
 */
public class FenneMex_Main_UI extends JFrame {

    /**
     * The open window, used by UIFunctions as the parent of its dialogs.
     */
    public static FenneMex_Main_UI mainUIFrame;

    /**
     * Warnings for fields that do not parse go here; tests attach a handler under this class name
     * to read them.
     */
    private static final Logger log = Logger.getLogger(FenneMex_Main_UI.class.getName());

    /**
     * The one model for the whole window; it is handed to UIFunctions at construction and to each
     * StackList, and tests read focus positions from it directly.
     */
    final TextFieldData tfd = new TextFieldData();
    /**
     * Filled by input in construction order, and calculate applies the fields in that same order.
     */
    private final List<Input> inputs = new ArrayList<>();
    /**
     * A LinkedHashMap keeps the labels in the order they were added; calculate re-reads every
     * getter on each run.
     */
    private final Map<JLabel, Supplier<Object>> results = new LinkedHashMap<>();
    /**
     * Runs every controller exchange one after another, off the event thread, because the
     * controller link has a single dispatch target.
     */
    private final ExecutorService controllerWork = Executors.newSingleThreadExecutor();

    // Form
    final JButton calculateButton = new JButton("Calculate");
    /**
     * The true argument marks each group's default: F-number, automatic step size and travel by
     * distance.
     */
    final JRadioButton fNumberRadio = new JRadioButton("Aperture (F-number)", true);
    final JRadioButton naRadio = new JRadioButton("Numeric aperture");
    final JRadioButton automaticStepRadio = new JRadioButton("Automatic step size", true);
    final JRadioButton manualStepRadio = new JRadioButton("Distance per focus step (mm)");
    final JRadioButton motorStepRadio = new JRadioButton("Motor steps per focus step");
    final JRadioButton travelDistanceRadio = new JRadioButton("Distance to travel (mm)", true);
    final JRadioButton travelFocusStepsRadio = new JRadioButton("Focus steps to travel");
    final JRadioButton travelStartEndRadio = new JRadioButton("Between start and end, truncate");
    /**
     * calculate stores only the selected index of dofModelCombo and truncateCombo, so the order of
     * these entries is what tfd receives.
     */
    final JComboBox<String> dofModelCombo = new JComboBox<>(new String[]{"Wavelength", "Circle of confusion"});
    /**
     * calculate does not read this combo; it is given to UIFunctions.intialize, and
     * changeMicrostepping sends its index to the controller.
     */
    final JComboBox<String> microstepCombo = new JComboBox<>(new String[]{"Full", "1/2", "1/4", "1/8", "1/16", "1/32"});
    final JComboBox<String> truncateCombo = new JComboBox<>(new String[]{"Start", "End"});
    final JCheckBox backlashCheckBox = new JCheckBox("Backlash take-up distance (mm)");
    final JCheckBox carriageReturnCheckBox = new JCheckBox("Carriage return");
    final JCheckBox swapDirectionCheckBox = new JCheckBox("Swap motor direction");

    // Controller, focus points and stack
    final JComboBox<String> portCombo = new JComboBox<>(portNames());
    /**
     * Set directly only by connect's "Connecting to" text; every later status comes from executor
     * tasks through invokeLater.
     */
    final JLabel connectionLabel = new JLabel("Not connected");
    /**
     * This label and fromEndLabel are handed to UIFunctions; tests expect them to show start minus
     * position and end minus position.
     */
    final JLabel fromStartLabel = new JLabel("0");
    final JLabel fromEndLabel = new JLabel("0");
    final JCheckBox simulateCheckBox = new JCheckBox("Simulate");
    final JProgressBar progressBar = new JProgressBar();
    /**
     * Both are replaced on each Start stack; abortStack only reaches the most recent stackThread.
     */
    StackList stackList;
    StackThread stackThread;

    /**
     * Builds the form with default values that give a valid stack, and calculates once.
     */
    public FenneMex_Main_UI() {
        super("FenneMex focus rail");
        // UIFunctions receives tfd and the focus-point labels before any button exists that could
        // call into it.
        UIFunctions.intialize(tfd, fromStartLabel, fromEndLabel, microstepCombo);
        group(fNumberRadio, naRadio);
        group(automaticStepRadio, manualStepRadio, motorStepRadio);
        group(travelDistanceRadio, travelFocusStepsRadio, travelStartEndRadio);
        portCombo.setEditable(true);

        JPanel lens = section("Lens");
        // Each input call adds one Input, so this list of calls fixes the order in which calculate
        // parses the fields.
        input(lens, "Magnification", "2", tfd::setMagnification);
        input(lens, fNumberRadio, "2.8", tfd::setAperture);
        input(lens, "Pupil ratio", "1", tfd::setPupilratio);
        input(lens, naRadio, "0.25", tfd::setNumericaperture);
        input(lens, "Overlap (%)", "20", tfd::setOverlap);

        JPanel camera = section("Camera and depth of field");
        row(camera, new JLabel("DoF model"), dofModelCombo);
        input(camera, "Sensor width (mm)", "36", tfd::setSensorwidth);
        input(camera, "Image width (pixels)", "6000", tfd::setImagewidth);
        input(camera, "Circle of confusion (pixels)", "2", tfd::setCircleofconfusion);
        input(camera, "Wavelength (mm)", "0.00055", tfd::setWavelength);

        JPanel step = section("Step size");
        row(step, automaticStepRadio, new JLabel());
        input(step, manualStepRadio, "0.05", tfd::setDistanceperfocusstepmanual);
        input(step, motorStepRadio, "10", tfd::setMotorstepsperfocusstep);
        input(step, "Distance per full motor step (mm)", "0.005", tfd::setDistanceperfullmotorstep);
        row(step, new JLabel("Microstepping"), microstepCombo);

        JPanel travel = section("Travel");
        input(travel, travelDistanceRadio, "1", tfd::setDistancetotravel);
        input(travel, travelFocusStepsRadio, "20", tfd::setFocusstepstotravel);
        row(travel, travelStartEndRadio, truncateCombo);

        JPanel timing = section("Stack timing (ms)");
        input(timing, "Delay before stack start", "1000", tfd::setDelaybeforestackstart);
        input(timing, "Delay before photo", "500", tfd::setDelaybeforephoto);
        input(timing, "Delay after photo", "500", tfd::setDelayafterphoto);
        input(timing, "Shutter count", "1", tfd::setShuttercount);
        input(timing, "Shutter count delay", "500", tfd::setShuttercountdelay);
        input(timing, backlashCheckBox, "0.1", tfd::setTakeupbacklashdistance);
        row(timing, carriageReturnCheckBox, new JLabel());

        JPanel result = section("Results");
        result(result, "Effective aperture", tfd::getEffectiveapperture);
        result(result, "Calculated distance per focus step (mm)", tfd::getDistanceperfocusstepcalculated);
        result(result, "Actual distance per focus step (mm)", tfd::getDistanceperfocusstepactual);
        result(result, "Distance per motor step (mm)", tfd::getDistancepermotorstep);
        result(result, "Motor steps per focus step", tfd::getNumberofmotorstepsperfocusstep);
        result(result, "Number of focus steps", tfd::getTotalnumberoffocussteps);
        result(result, "Distance travelled (mm)", tfd::getTotaldistancetraveled);
        result(result, "Motor steps truncated", tfd::getMotorstepstruncated);
        result(result, "Motor steps from start to end point", tfd::getFocuspositionmotorsteps);
        result(result, "Estimated time (min:s)", tfd::getEstimatedtime);
        result(result, "Backlash take-up motor steps", tfd::getTakeupbacklashmotorsteps);
        result(result, "Airy disk ratio", tfd::getAiryratio);

        JPanel controller = section("Controller");
        row(controller, new JLabel("Port"), portCombo);
        row(controller, button("Connect", e -> connect()), button("Disconnect", e -> disconnect()));
        row(controller, new JLabel("Status"), connectionLabel);
        // Controller timings are whole milliseconds: whole uses Integer.parseInt, so "2.5" fails
        // like any bad field, while an empty field takes the default's intValue.
        input(controller, "Motor speed (ms per step)", "10", (s, d) -> tfd.setMotorspeed(whole(s, d)));
        input(controller, "Serial time-out (ms)", "1000", (s, d) -> tfd.setSerialtimeout(whole(s, d)));
        input(controller, "Shutter actuation (ms)", "100", (s, d) -> tfd.setShutteractuation(whole(s, d)));
        row(controller, swapDirectionCheckBox, new JLabel());

        JPanel points = section("Focus points");
        // Each jog moves by the motor steps per focus step from the last calculation, 6 with the
        // defaults.
        row(points, button("Jog back", e -> jog(-1)), button("Jog forward", e -> jog(1)));
        row(points, pointButton("Set start", UIFunctions::setFocusPointStart), pointButton("Set end", UIFunctions::setFocusPointEnd));
        row(points, motorButton("Go to start", UIFunctions::moveToStart), motorButton("Go to end", UIFunctions::moveToEnd));
        row(points, motorButton("Go to middle", UIFunctions::moveToMiddle), new JLabel());
        row(points, new JLabel("Motor steps from start"), fromStartLabel);
        row(points, new JLabel("Motor steps from end"), fromEndLabel);
        row(points, pointButton("Start to current", UIFunctions::startToCurrent), pointButton("End to current", UIFunctions::endToCurrent));
        row(points, pointButton("Shift both...", UIFunctions::numberToCurrent), new JLabel());
        row(points, pointButton("Move start by...", UIFunctions::shiftStartPointByNumber), pointButton("Move end by...", UIFunctions::shiftEndPointByNumber));
        // Any change of selection, including setSelectedIndex from code, rescales the focus points
        // and recalculates.
        microstepCombo.addActionListener(e -> changeMicrostepping());

        JPanel stack = section("Stack");
        row(stack, button("Start stack", e -> startStack()), simulateCheckBox);
        row(stack, button("Abort", e -> abortStack()), progressBar);

        // Pressing Enter in any text field clicks this button.
        calculateButton.addActionListener(e -> calculateAndSend());
        JPanel columns = new JPanel();
        columns.setLayout(new BoxLayout(columns, BoxLayout.X_AXIS));
        columns.add(column(lens, camera, step));
        columns.add(column(travel, timing, result));
        columns.add(column(controller, points, stack));
        getContentPane().add(columns, BorderLayout.CENTER);
        getContentPane().add(calculateButton, BorderLayout.SOUTH);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        pack();
        setLocationRelativeTo(null);
        // Calculating once here means the results are filled before the window is first shown.
        calculate();
    }

    /**
     * Starts the program: builds and shows the main window on the event thread.
     * @param args not used
     */
    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> {
            // mainUIFrame is assigned on the event thread before the window is shown, so
            // UIFunctions dialogs have a parent by the time any button can be clicked.
            mainUIFrame = new FenneMex_Main_UI();
            mainUIFrame.setVisible(true);
        });
    }

    /**
     * Reads the form into the TextFieldData, calculates the stack and shows the results. A field
     * that is not a number is logged and leaves the results as they were.
     * @return true when the results were calculated
     */
    boolean calculate() {
        // text is kept outside the loop so the catch can log which field's text failed.
        String text = null;
        try {
            for (Input input : inputs) {
                text = input.field().getText().trim();
                // Each setter gets the trimmed text and its field's default. A failing parse
                // leaves the loop with the fields before it already stored in tfd, while the
                // labels keep their old values.
                input.setter().accept(text, input.defaultValue());
            }
        } catch (NumberFormatException nfe) {
            log.log(Level.WARNING, "\"{0}\" is not a number.", text);
            return false;
        }
        // The selection states are stored after the numbers and before logicListener, which reads
        // all of them.
        tfd.setApertureradiobutton(fNumberRadio.isSelected());
        tfd.setNaradiobutton(naRadio.isSelected());
        tfd.setAutomaticfocusstepsizeradiobutton(automaticStepRadio.isSelected());
        tfd.setManualfocusstepsizeradiobutton(manualStepRadio.isSelected());
        tfd.setMotorstepfocusstepsizeradiobutton(motorStepRadio.isSelected());
        tfd.setDistancetotaltravelradiobutton(travelDistanceRadio.isSelected());
        tfd.setDistancetotalfocusstepsradiobutton(travelFocusStepsRadio.isSelected());
        tfd.setDistancestartendpointradiobutton(travelStartEndRadio.isSelected());
        tfd.setDofmodelcombo(dofModelCombo.getSelectedIndex());
        tfd.setTruncatecombo(truncateCombo.getSelectedIndex());
        tfd.setTakeupbacklashcheckbox(backlashCheckBox.isSelected());
        tfd.setCarragereturncheckbox(carriageReturnCheckBox.isSelected());
        tfd.setSwapmotordirection(swapDirectionCheckBox.isSelected());
        UIFunctionsMaths.logicListener(tfd);
        // BigDecimal values drop trailing zeros and are printed without exponent: 0.0300 shows as
        // "0.03", and 60, which stripTrailingZeros turns into 6E+1, still shows as "60". Other
        // values go through String.valueOf.
        results.forEach((label, value) -> label.setText(value.get() instanceof BigDecimal
                ? ((BigDecimal) value.get()).stripTrailingZeros().toPlainString() : String.valueOf(value.get())));
        return true;
    }

    /**
     * The Calculate button: calculates and, while connected, sends the settings to the
     * controller again.
     */
    private boolean calculateAndSend() {
        // A false result tells startStack not to build a stack from stale values.
        if (!calculate()) {
            return false;
        }
        // The settings are queued only if the controller is connected at the moment of the click.
        if (SerialPortContainer.INSTANCE.isConnected()) {
            controllerWork.execute(settingsSender());
        }
        return true;
    }

    /**
     * Takes the controller settings from the form now, for sending later off the event thread.
     */
    private Runnable settingsSender() {
        // The values are read from tfd here, on the event thread, so the queued task does not read
        // tfd while the form may be changing it.
        int timeOut = tfd.getSerialtimeout();
        int speed = tfd.getMotorspeed();
        int microstep = tfd.getMicrosteppingcombo();
        // The direction is sent as the enum ordinal, BACKWARD when Swap motor direction is
        // checked.
        int direction = (tfd.isSwapmotordirection() ? MotorDirection.BACKWARD : MotorDirection.FORWARD).ordinal();
        int shutter = tfd.getShutteractuation();
        // The time-out is set before the controller is initiated, so the exchanges that follow use
        // it.
        return () -> {
            SerialPortContainer.INSTANCE.setTimeOut(timeOut);
            SerialPortContainer.INSTANCE.intiateController(speed, microstep, direction);
            SerialPortContainer.INSTANCE.sendShutterSpeed(shutter);
        };
    }

    private void connect() {
        // Calculating first makes settingsSender capture the current form; a bad field cancels the
        // connect.
        if (!calculate()) {
            return;
        }
        // The editor's item is read, not the selected item, so typed text that was never chosen
        // from the list is used.
        String port = String.valueOf(portCombo.getEditor().getItem()).trim();
        Runnable setUp = settingsSender();
        connectionLabel.setText("Connecting to " + port);
        controllerWork.execute(() -> {
            SerialPortContainer.INSTANCE.connect(port);
            // The ping handshake closes the port by itself after 5 s without an answer.
            for (int i = 0; i < 60 && !SerialPortContainer.INSTANCE.isConnected(); i++) {
                pause(100);
            }
            if (SerialPortContainer.INSTANCE.isConnected()) {
                // The settings are sent only once the link is up.
                setUp.run();
            }
            SwingUtilities.invokeLater(() -> connectionLabel.setText(
                    SerialPortContainer.INSTANCE.isConnected() ? "Connected to " + port : "Not connected"));
        });
    }

    private void disconnect() {
        // Queued behind any earlier controller tasks, so a pending connect or settings send runs
        // before the port is closed.
        controllerWork.execute(() -> {
            if (SerialPortContainer.INSTANCE.isConnected()) {
                SerialPortContainer.INSTANCE.disconnect();
            }
            SwingUtilities.invokeLater(() -> connectionLabel.setText("Not connected"));
        });
    }

    private void jog(int direction) {
        // intValue drops any fraction; with the defaults, Jog back gives -1 × 6 = -6 motor steps.
        int steps = direction * tfd.getNumberofmotorstepsperfocusstep().intValue();
        controllerWork.execute(() -> UIFunctions.moveFocus(steps));
    }

    private void changeMicrostepping() {
        // The points are rescaled before calculate so the results use the new microstep scale; the
        // index is then read on the event thread and sent later.
        UIFunctions.multiplyStartEndPointByMicrosteps();
        calculate();
        if (SerialPortContainer.INSTANCE.isConnected()) {
            int index = microstepCombo.getSelectedIndex();
            controllerWork.execute(() -> SerialPortContainer.INSTANCE.sendStepSize(index));
        }
    }

    /**
     * Calculates, builds a new stack list from the form and runs it on a new StackThread, after
     * any settings still being sent to the controller.
     */
    private void startStack() {
        if (!calculateAndSend()) {
            return;
        }
        // StackList is built from tfd only after calculateAndSend succeeded, so it sees the values
        // just calculated.
        stackList = new StackList(tfd);
        stackList.generateFullStack();
        stackList.logStack();
        // The bar's maximum is the stack's total steps; "Stack Event" property changes move it
        // forward.
        progressBar.setMaximum(stackList.getTotalNumberOfSteps());
        progressBar.setValue(0);
        stackThread = new StackThread(stackList);
        // With Simulate checked the thread runs without really stacking.
        stackThread.setReallyStacking(!simulateCheckBox.isSelected());
        stackThread.addPropertyChangeListener(e -> {
            if ("Stack Event".equals(e.getPropertyName())) {
                progressBar.setValue((Integer) e.getNewValue());
            }
        });
        // Queued on controllerWork, so it starts only after the settings queued by
        // calculateAndSend have been sent.
        controllerWork.execute(stackThread::execute);
    }

    private void abortStack() {
        if (stackThread != null) {
            // The abort is sent directly from the event thread rather than queued behind the
            // executor's tasks.
            stackThread.cancel(true);
            if (SerialPortContainer.INSTANCE.isConnected()) {
                SerialPortContainer.INSTANCE.sendAbort();
            }
        }
    }

    /**
     * The list is built once, at construction; ports that appear later can still be typed into
     * portCombo.
     */
    private static String[] portNames() {
        List<String> names = new ArrayList<>();
        Enumeration<?> ports = CommPortIdentifier.getPortIdentifiers();
        while (ports.hasMoreElements()) {
            names.add(((CommPortIdentifier) ports.nextElement()).getName());
        }
        return names.toArray(new String[0]);
    }

    private static int whole(String text, BigDecimal defaultValue) {
        // Integer.parseInt rejects decimals and words with NumberFormatException, which calculate
        // logs.
        return text.isEmpty() ? defaultValue.intValue() : Integer.parseInt(text);
    }

    private static void pause(long milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException ex) {
            // Restoring the interrupt flag makes each later sleep in the connect loop throw at
            // once, so the loop runs out quickly.
            Thread.currentThread().interrupt();
        }
    }

    private static void group(JRadioButton... buttons) {
        // A ButtonGroup lets only one radio button in the group be selected.
        ButtonGroup group = new ButtonGroup();
        for (JRadioButton button : buttons) {
            group.add(button);
        }
    }

    private static JPanel section(String title) {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(title));
        return panel;
    }

    private static JPanel column(JPanel... sections) {
        JPanel column = new JPanel();
        column.setLayout(new BoxLayout(column, BoxLayout.Y_AXIS));
        for (JPanel section : sections) {
            column.add(section);
        }
        // The glue takes the spare height, keeping the sections at the top of the column.
        column.add(Box.createVerticalGlue());
        return column;
    }

    /**
     * Each row puts its left component in column 0 and its right one in column 1, which alone
     * takes extra width.
     */
    private static void row(JPanel panel, Component left, Component right) {
        GridBagConstraints cell = new GridBagConstraints();
        cell.gridx = 0;
        cell.fill = GridBagConstraints.HORIZONTAL;
        cell.insets = new Insets(1, 2, 1, 2);
        panel.add(left, cell);
        cell.gridx = 1;
        cell.weightx = 1;
        panel.add(right, cell);
    }

    private static JButton button(String text, java.awt.event.ActionListener action) {
        JButton button = new JButton(text);
        button.addActionListener(action);
        return button;
    }

    /**
     * A button that changes the focus points on the event thread, then recalculates.
     */
    private JButton pointButton(String text, Runnable action) {
        // The point change runs on the event thread, and calculate follows so results such as
        // motor steps from start to end match the new points.
        return button(text, e -> {
            action.run();
            calculate();
        });
    }

    /**
     * A button that moves the motor off the event thread.
     */
    private JButton motorButton(String text, Runnable action) {
        // The motor move is queued, so it waits for earlier controller work and does not block the
        // window.
        return button(text, e -> controllerWork.execute(action));
    }

    private void input(JPanel panel, String label, String defaultText, BiConsumer<String, BigDecimal> setter) {
        input(panel, new JLabel(label), defaultText, setter);
    }

    private void input(JPanel panel, Component label, String defaultText, BiConsumer<String, BigDecimal> setter) {
        JTextField field = new JTextField(defaultText, 8);
        field.addActionListener(e -> calculateButton.doClick());
        row(panel, label, field);
        // The default text is parsed once here, so it must be a plain number or construction
        // throws.
        inputs.add(new Input(field, new BigDecimal(defaultText), setter));
    }

    private void result(JPanel panel, String label, Supplier<Object> value) {
        JLabel valueLabel = new JLabel();
        row(panel, new JLabel(label), valueLabel);
        // Registering the label makes calculate refresh it on every run.
        results.put(valueLabel, value);
    }

    /**
     * A form field, the value an empty field takes, and the TextFieldData setter it feeds.
     */
    private record Input(JTextField field, BigDecimal defaultValue, BiConsumer<String, BigDecimal> setter) {
    }
}
