package fennemex;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class UIFunctions {
 
    private final static Logger log = Logger.getLogger(UIFunctions.class.getName());
    private static TextFieldData tfd;
    private static JLabel motorstepsfromstart;
    private static JLabel motorstepsfromend;
    private static JComboBox microsteps;

    /**
     * Intialize class with fields containing TextFieldData. 
     * @param textFieldData - shared data holder
     * @param fromstart - JLabel reference on UI
     * @param fromend - JLabel reference on UI
     * @param microcombo - JCombobox reference on UI
     */
    public static void intialize(TextFieldData textFieldData, JLabel fromstart, JLabel fromend, JComboBox microcombo) {
        // This must run before any other method here, because every method reads tfd and the two
        // labels, and the microstep method also reads the combo box.
        UIFunctions.tfd = textFieldData; 
        UIFunctions.motorstepsfromstart = fromstart;
        UIFunctions.motorstepsfromend = fromend;
        UIFunctions.microsteps = microcombo;
    }
    
    /**
     * Move focus method
     * Executes a motor move and reports results. 
     * @param numberOfMotorSteps Int as motor-steps
     * @return int - number of steps moved by motor.
     */
    public static int moveFocus(int numberOfMotorSteps) {
        
        // The position is advanced by the step count the motor reports, not the count requested. A
        // result of 0 or a lost connection counts as failure and leaves every stored value
        // untouched.
        int sendCommandResult = SerialPortContainer.INSTANCE.sendMotorCommand(numberOfMotorSteps);
        BigDecimal sendCommandResultBD = new BigDecimal(sendCommandResult);
        if (SerialPortContainer.INSTANCE.isConnected() && sendCommandResult != 0){
            tfd.setFocusposition(tfd.getFocusposition().add(sendCommandResultBD));
            // Here fromstart is start minus position. For example, with start 100, end 300 and
            // position 250, fromstart is -150 and fromend is 50.
            tfd.setMotorstepsfromstart(tfd.getFocusposition().subtract(tfd.getFocuspositionstart()).negate());
            tfd.setMotorstepsfromend(tfd.getFocuspositionend().subtract(tfd.getFocusposition()));
            motorstepsfromstart.setText(tfd.getMotorstepsfromstart().toPlainString());
            motorstepsfromend.setText(tfd.getMotorstepsfromend().toPlainString());
            log.log(Level.INFO, "Motor has moved {0} motor-steps.", sendCommandResult);
            log.log(Level.INFO, "Focusposition is now {0} motor-steps from 0.", 
                    tfd.getFocusposition().toPlainString());
            // The value returned is the reported step count, so callers see a partial move as it
            // really happened.
            return sendCommandResult;
        } else {
            log.log(Level.SEVERE, "Failure to move the motor. No values updated.");
            return 0;
        }
    }
    
    /**
     * Start Point setter method.
     * If the current position is not behind the End Point the method sets the Start Point 
     * to the current position and updates related UI fields.  
     */
    public static void setFocusPointStart(){
        
        //basic sanity checking, if not sane, display error dialog and return
        //the 'end' point must be behind or equal the current position
        if (tfd.getFocuspositionend().compareTo(tfd.getFocusposition()) >= 0){
            
            // Subtracting the negated position from zero gives a value equal to the current
            // position. This pins the start point exactly where the motor is now.
            tfd.setFocuspositionstart(BdAlias.ZERO.subtract(tfd.getFocusposition().negate()));
            // The start point equals the position at this moment, so this value is always zero.
            tfd.setMotorstepsfromstart(tfd.getFocusposition().subtract(tfd.getFocuspositionstart()));
            tfd.setMotorstepsfromend(tfd.getFocuspositionend().subtract(tfd.getFocusposition()));
            // This is the absolute distance, so its order of operands does not matter. For start
            // 100 and end 300 it gives 200.
            tfd.setFocuspositionmotorsteps(
                tfd.getFocuspositionend().subtract(tfd.getFocuspositionstart()).abs());
            
            motorstepsfromstart.setText(tfd.getMotorstepsfromstart().toPlainString());
            motorstepsfromend.setText(tfd.getMotorstepsfromend().toPlainString());

            log.log(Level.INFO, "Start point set. "
                + "Total distance between points is {0} motor-steps.", 
                 tfd.getFocuspositionmotorsteps().toPlainString());

        } else {
            
            // invokeLater queues the dialog on the Swing event thread and returns at once. The
            // warning below is therefore logged before the dialog appears.
            SwingUtilities.invokeLater(() -> 
                JOptionPane.showMessageDialog(FenneMex_Main_UI.mainUIFrame, 
                    "The start point can not be set after End point", 
                    "I'm sorry, Dave. I'm afraid...",
                    JOptionPane.ERROR_MESSAGE));
            
            log.log(Level.WARNING, "Start point can not be set after End point");
        }
    }
    
      /**
     * End Point setter method.
     * If the current position is not before the Start Point the method sets the End Point 
     * to the current position and updates related UI fields.
     */
    public static void setFocusPointEnd(){
        
        //basic sanity check, if not sane, display error dialog and return
        //the current position must be behind or equal 'start'
        if (tfd.getFocuspositionstart().compareTo(tfd.getFocusposition()) <= 0){
            
            // This pins the end point to the current position, so the fromend value computed below
            // is always zero.
            tfd.setFocuspositionend(BdAlias.ZERO.subtract(tfd.getFocusposition().negate()));
            tfd.setMotorstepsfromstart(tfd.getFocusposition().subtract(tfd.getFocuspositionstart()).negate());
            tfd.setMotorstepsfromend(tfd.getFocuspositionend().subtract(tfd.getFocusposition()));
            tfd.setFocuspositionmotorsteps(
                tfd.getFocuspositionend().subtract(tfd.getFocuspositionstart()).abs());
            
            motorstepsfromstart.setText(tfd.getMotorstepsfromstart().toPlainString());
            motorstepsfromend.setText(tfd.getMotorstepsfromend().toPlainString());
            
            log.log(Level.INFO, "End point set. "
                + "Total distance between points is {0} motor-steps.", 
                 tfd.getFocuspositionmotorsteps().toPlainString());

        } else {    
            
            SwingUtilities.invokeLater(() -> 
                    JOptionPane.showMessageDialog(FenneMex_Main_UI.mainUIFrame, 
                    "The end point can not be set before Start point",
                    "I'm sorry, Dave. I'm afraid...",
                    JOptionPane.ERROR_MESSAGE));

            log.log(Level.WARNING, "End point can not be set before Start point");
        }

    }
   
    /**
     * Moves the motor to the start point and updates motorstepsfromstart and 
     * motorstepsfromend values based on the actual amount of steps the motor
     * moves (as returned by the motor).    
     */
    public static void moveToStart() {
        
        //get required number of steps move current→start
        BigDecimal stepsfromstart = tfd.getFocuspositionstart().subtract(tfd.getFocusposition());
        
        // intValue keeps only the low 32 bits of the BigDecimal. The step difference is assumed to
        // fit in an int.
        int sendCommandResult = 
            SerialPortContainer.INSTANCE.sendMotorCommand(stepsfromstart.intValue());
        BigDecimal sendCommandResultBD = new BigDecimal(sendCommandResult);
        if (SerialPortContainer.INSTANCE.isConnected() && sendCommandResult != 0) {

            tfd.setFocusposition(tfd.getFocusposition().add(sendCommandResultBD));
            //both fromstart and fromend is changed by same amount
            tfd.setMotorstepsfromstart(tfd.getMotorstepsfromstart().subtract(sendCommandResultBD));
            tfd.setMotorstepsfromend(tfd.getMotorstepsfromend().subtract(sendCommandResultBD));

            //update UI
            motorstepsfromstart.setText(tfd.getMotorstepsfromstart().toPlainString());
            motorstepsfromend.setText(tfd.getMotorstepsfromend().toPlainString());
            
            log.log(Level.INFO, "Moved to Start Point. Motor has moved {0} motor-steps.", 
                sendCommandResultBD.toPlainString());
            log.log(Level.INFO, "Focusposition is now {0} motor-steps from 0.", 
                tfd.getFocusposition().toPlainString());
            
        } else {
            log.log(Level.SEVERE, "Failure to move the motor. No values updated");
        }
    }   
    
    public static void moveToMiddle() {
        
        //get required number of steps move current→middle
        //middle is start + end divided by 2 truncated, the difference is negated for the move
        BigDecimal stepstomiddle = tfd.getFocusposition().subtract(
                (tfd.getFocuspositionstart().add(
                        tfd.getFocuspositionend()))
                                .divide(BdAlias.TWO)
                                .setScale(0, RoundingMode.DOWN));
        
        int sendCommandResult = 
            SerialPortContainer.INSTANCE.sendMotorCommand(stepstomiddle.negate().intValue());
        BigDecimal sendCommandResultBD = new BigDecimal(sendCommandResult);
        
         if (SerialPortContainer.INSTANCE.isConnected() && sendCommandResult != 0) {

            tfd.setFocusposition(tfd.getFocusposition().add(sendCommandResultBD));
            //both fromstart and fromend is changed by same amount
            tfd.setMotorstepsfromstart(tfd.getMotorstepsfromstart().subtract(sendCommandResultBD));
            tfd.setMotorstepsfromend(tfd.getMotorstepsfromend().subtract(sendCommandResultBD));

            //update UI
            motorstepsfromstart.setText(tfd.getMotorstepsfromstart().toPlainString());
            motorstepsfromend.setText(tfd.getMotorstepsfromend().toPlainString());
            
            log.log(Level.INFO, "Moved to Middle Point. Motor has moved {0} motor-steps.", 
                sendCommandResultBD.toPlainString());
            log.log(Level.INFO, "Focusposition is now {0} motor-steps from 0.", 
                tfd.getFocusposition().toPlainString());
            
        } else {
            log.log(Level.SEVERE, "Failure to move the motor. No values updated");
        }    
    }
    
    public static void moveToEnd() {
        
        //get required number of steps move current→end
        BigDecimal stepsfromend = tfd.getFocuspositionend().subtract(tfd.getFocusposition());
        
        int sendCommandResult = 
            SerialPortContainer.INSTANCE.sendMotorCommand(stepsfromend.intValue());
        BigDecimal sendCommandResultBD = new BigDecimal(sendCommandResult);
        
        if (SerialPortContainer.INSTANCE.isConnected() && sendCommandResult != 0) {

            tfd.setFocusposition(tfd.getFocusposition().add(sendCommandResultBD));
            //both fromstart and fromend is changed by same amount
            tfd.setMotorstepsfromstart(tfd.getMotorstepsfromstart().subtract(sendCommandResultBD));
            tfd.setMotorstepsfromend(tfd.getMotorstepsfromend().subtract(sendCommandResultBD));

            //update UI
            motorstepsfromstart.setText(tfd.getMotorstepsfromstart().toPlainString());
            motorstepsfromend.setText(tfd.getMotorstepsfromend().toPlainString());

            log.log(Level.INFO, "Moved to End Point. Motor has moved {0} motor-steps.", 
                sendCommandResultBD.toPlainString());
            log.log(Level.INFO, "Focusposition is now {0} motor-steps from 0.", 
                tfd.getFocusposition().toPlainString());

        } else {
            log.log(Level.SEVERE, "Failure to move the motor. No values updated");
        }    
    }
    /**
     * Shift Start and End Points so that the Start Point lands on the current position. 
     */
    public static void startToCurrent(){
        //get required shift amount
        BigDecimal shiftAmount = tfd.getFocusposition().subtract(tfd.getFocuspositionstart());
        
        //shift start and end points by this amount
        tfd.setFocuspositionstart(tfd.getFocuspositionstart().add(shiftAmount));
        tfd.setFocuspositionend(tfd.getFocuspositionend().add(shiftAmount));
        
        //set motor distance values from each point
        tfd.setMotorstepsfromstart(tfd.getMotorstepsfromstart().add(shiftAmount));
        tfd.setMotorstepsfromend(tfd.getMotorstepsfromend().add(shiftAmount));

        //update UI
        motorstepsfromstart.setText(tfd.getMotorstepsfromstart().toPlainString());
        motorstepsfromend.setText(tfd.getMotorstepsfromend().toPlainString());
        
    }
    
    /**
     * Shift Start and End Points so that the End Point lands on the current position. 
     */
    public static void endToCurrent(){
        
        //get required shift amount
        BigDecimal shiftAmount = tfd.getFocusposition().subtract(tfd.getFocuspositionend());
        
        //shift start and end points by this amount
        tfd.setFocuspositionstart(tfd.getFocuspositionstart().add(shiftAmount));
        tfd.setFocuspositionend(tfd.getFocuspositionend().add(shiftAmount));
        //both fromstart and fromend increases by this amount!!
        tfd.setMotorstepsfromstart(tfd.getMotorstepsfromstart().add(shiftAmount));
        tfd.setMotorstepsfromend(tfd.getMotorstepsfromend().add(shiftAmount));
        
        //update UI
        motorstepsfromstart.setText(tfd.getMotorstepsfromstart().toPlainString());
        motorstepsfromend.setText(tfd.getMotorstepsfromend().toPlainString());
        
    }

    /**
     * Shift Start and End Point by a numerical amount. A dialog opens with a 
     * text box. If the value entered in the text box is a number the Start and
     * End Point shifted by that amount and related fields updated. If 
     * the value in the text box is not a number, a message is logged.
     */
    public static void numberToCurrent(){
        
        //shows dialog popup to enter a number to use to shift motor position
        String shiftNumber = JOptionPane.showInputDialog(
                FenneMex_Main_UI.mainUIFrame, 
                "Enter numer of motor-steps to shift by:  ", 
                "Numerical Shift", JOptionPane.PLAIN_MESSAGE);

        // A cancelled dialog gives null and an empty entry gives an empty string. Both return
        // without a change or a log entry.
        if(shiftNumber != null && shiftNumber.length() > 0){
            try {
                //truncate entered value to whole steps
                BigDecimal shiftAmount = new BigDecimal(shiftNumber).setScale(0, RoundingMode.DOWN);
                
                //shift start and end points by shift amount
                tfd.setFocuspositionstart(tfd.getFocuspositionstart().add(shiftAmount));
                tfd.setFocuspositionend(tfd.getFocuspositionend().add(shiftAmount));
                //both fromstart and fromend increases by this amount!!
                tfd.setMotorstepsfromstart(tfd.getMotorstepsfromstart().add(shiftAmount));
                tfd.setMotorstepsfromend(tfd.getMotorstepsfromend().add(shiftAmount));
                
                //update UI
                motorstepsfromstart.setText(tfd.getMotorstepsfromstart().toPlainString());
                motorstepsfromend.setText(tfd.getMotorstepsfromend().toPlainString());

            }
            catch (NumberFormatException nfe) {
                log.log(Level.WARNING, "\"{0}\" is not a number.", shiftNumber);
            }
        }
    }
    
    /**
     * Moves the Start Point by a specific number of motor-steps. A dialog opens with a 
     * text box. If the value entered in the text box is a number the Start
     * Point is moved by that amount and related fields updated. If the value in
     * the text box is not a number, a message is logged. Shifting the Start Point 
     * changes the total distance between start and end points. 
     */
    public static void shiftStartPointByNumber() {
    
        //shows dialog popup to enter a number to use to shift motor position
       String moveNumber = JOptionPane.showInputDialog(
               FenneMex_Main_UI.mainUIFrame,
               "Enter a number of motor-steps to move the Start point by:  ",
               "Move Start Point",
               JOptionPane.PLAIN_MESSAGE);
       
       //dialog cancelled
       if (moveNumber == null) {
           // A cancelled dialog returns here. An empty entry instead makes the BigDecimal
           // constructor throw and is logged as not a number.
           return;
       }
       
       try {
           // Parsing happens inside the try block so that a bad entry is caught before any field
           // changes.
           BigDecimal moveNumberBD = new BigDecimal(moveNumber).setScale(0, RoundingMode.DOWN);
           // The move is allowed only while end minus start is at least the entered amount, so
           // start can reach end but not pass it. With start 100 and end 300, 200 is accepted and
           // 201 is rejected. Any negative amount is always accepted.
           if (moveNumber != null 
               && moveNumber.length() > 0
               && tfd.getFocuspositionstart().subtract(tfd.getFocuspositionend()).negate()
               .compareTo(moveNumberBD) >= 0){
       
               tfd.setFocuspositionstart(
                   tfd.getFocuspositionstart().add(moveNumberBD));
               tfd.setMotorstepsfromstart(
                   tfd.getMotorstepsfromstart().add(moveNumberBD));
               // Only the start point moves, so the total distance is recomputed here. fromend and
               // the end label are left as they are.
               tfd.setFocuspositionmotorsteps(
                   tfd.getFocuspositionend().subtract(tfd.getFocuspositionstart()).abs());
               motorstepsfromstart.setText(tfd.getMotorstepsfromstart().toPlainString());
           
           } else if (moveNumber != null 
                   && moveNumber.length() > 0 
                   && tfd.getFocuspositionstart().subtract(tfd.getFocuspositionend()).negate()
                   .compareTo(moveNumberBD) == -1){ 
                // compareTo returns only -1, 0 or 1. Whenever the first branch fails, this branch
                // therefore shows the dialog.
                SwingUtilities.invokeLater(() -> 
                JOptionPane.showMessageDialog(FenneMex_Main_UI.mainUIFrame, 
                    "The Start point can not be set after End point", 
                    "I'm sorry, Dave. I'm afraid...",
                    JOptionPane.ERROR_MESSAGE));
           }  
           
        } catch (NumberFormatException nfe) {
                log.log(Level.WARNING, "\"{0}\" is not a number.", moveNumber);
        }

    }
    
    /**
     * Moves the End Point by a specific number of motor-steps. A dialog opens 
     * with a text box. If the value entered in the text box is a number the End
     * Point is moved by that amount and related fields updated. If the value in
     * the text box is not a number, a message is logged. Shifting the End Point 
     * changes the total distance between start and end points. 
     */
    public static void shiftEndPointByNumber(){
        //shows dialog popup to enter a number to use to shift motor position
        String moveNumber = JOptionPane.showInputDialog(
               FenneMex_Main_UI.mainUIFrame,
               "Enter a number of motor-steps to move the End point by:  ",
               "Move End Point",
               JOptionPane.PLAIN_MESSAGE);
       
       //dialog cancelled
       if (moveNumber == null) {
           return;
       }
       
       try {
           BigDecimal moveNumberBD = new BigDecimal(moveNumber).setScale(0, RoundingMode.DOWN);
           // The move is allowed while end plus the amount stays at or beyond start. With start
           // 100 and end 300, -200 is accepted and -201 is rejected. Any positive amount is always
           // accepted.
           if (moveNumber != null 
               && moveNumber.length() > 0
               && tfd.getFocuspositionstart().subtract(tfd.getFocuspositionend())
               .compareTo(moveNumberBD) <= 0){
                tfd.setFocuspositionend(
                   tfd.getFocuspositionend().add(moveNumberBD));
                tfd.setMotorstepsfromend(
                   tfd.getMotorstepsfromend().add(moveNumberBD));
                // Only the end point moves, so fromstart and its label are left unchanged.
                tfd.setFocuspositionmotorsteps(
                   tfd.getFocuspositionend().subtract(tfd.getFocuspositionstart()).abs());
                motorstepsfromend.setText(tfd.getMotorstepsfromend().toPlainString());
           
           } else if (moveNumber != null 
                   && moveNumber.length() > 0 
                   && tfd.getFocuspositionstart().subtract(tfd.getFocuspositionend())
                   .compareTo(moveNumberBD) == 1){ 
                SwingUtilities.invokeLater(() -> 
                JOptionPane.showMessageDialog(FenneMex_Main_UI.mainUIFrame, 
                    "The End point can not be set before Start point", 
                    "I'm sorry, Dave. I'm afraid...",
                    JOptionPane.ERROR_MESSAGE));
           }  
           
        } catch (NumberFormatException nfe) {
                log.log(Level.WARNING, "\"{0}\" is not a number.", moveNumber);
        }
    }
    
    /**
     * Scales start, end and current positions by a power of two when the
     * microstep setting changes and stores the new setting. Also updates 
     * related fields. 
     */
    public static void multiplyStartEndPointByMicrosteps(){
        
        int microstepCurrentIndex = microsteps.getSelectedIndex();
        // Each index step in the combo box doubles or halves the step count. Going from index 1 to
        // index 3 gives a scaler of 4. The scaler is a power of two, so divide below terminates
        // without a MathContext.
        BigDecimal microstepScaler = 
            BdAlias.TWO.pow(Math.abs(microstepCurrentIndex-tfd.getMicrosteppingcombo()));
        
        // The stored index is the one the current values were computed under, and it is compared
        // with the newly selected one.
        if (tfd.getMicrosteppingcombo() < microstepCurrentIndex) {
           //you know that it will mean going UP in scale, so multiply
                tfd.setFocuspositionstart(tfd.getFocuspositionstart().multiply(microstepScaler));
                tfd.setFocuspositionend(tfd.getFocuspositionend().multiply(microstepScaler));
                tfd.setFocusposition(tfd.getFocusposition().multiply(microstepScaler));
                
                tfd.setMotorstepsfromstart(
                tfd.getFocusposition().subtract(tfd.getFocuspositionstart()).negate());
                tfd.setMotorstepsfromend(
                tfd.getFocuspositionend().subtract(tfd.getFocusposition()));
                tfd.setFocuspositionmotorsteps(
                    tfd.getFocuspositionend().subtract(tfd.getFocuspositionstart()).abs());

                motorstepsfromstart.setText(tfd.getMotorstepsfromstart().toPlainString());
                motorstepsfromend.setText(tfd.getMotorstepsfromend().toPlainString());
                
                // The new index is stored only after the values are rescaled, so the next change
                // is measured from this setting.
                tfd.setMicrosteppingcombo(microstepCurrentIndex);
       
        } else if (tfd.getMicrosteppingcombo() > microstepCurrentIndex) {
                //you know that it will mean going DOWN in scale, so divide
                //There WILL be a rounding error here. 
                tfd.setFocuspositionstart(
                    tfd.getFocuspositionstart().divide(microstepScaler).setScale(0, RoundingMode.DOWN));
                tfd.setFocuspositionend(
                    tfd.getFocuspositionend().divide(microstepScaler).setScale(0, RoundingMode.DOWN));
                tfd.setFocusposition(
                    tfd.getFocusposition().divide(microstepScaler).setScale(0, RoundingMode.DOWN));

                // The distances are rebuilt from the rescaled values rather than scaled
                // themselves, which keeps them consistent with the new positions.
                tfd.setMotorstepsfromstart(
                    tfd.getFocusposition().subtract(tfd.getFocuspositionstart()).negate());
                tfd.setMotorstepsfromend(
                    tfd.getFocuspositionend().subtract(tfd.getFocusposition()));
                tfd.setFocuspositionmotorsteps(
                    tfd.getFocuspositionend().subtract(tfd.getFocuspositionstart()).abs());

                motorstepsfromstart.setText(tfd.getMotorstepsfromstart().toPlainString());
                motorstepsfromend.setText(tfd.getMotorstepsfromend().toPlainString());

                tfd.setMicrosteppingcombo(microstepCurrentIndex);
           
        } else if (tfd.getMicrosteppingcombo() == microstepCurrentIndex){
            // When the index is unchanged, nothing is scaled and nothing is stored.
            log.log(Level.INFO, "Microstep value is unchanged");
        }
    }
}
