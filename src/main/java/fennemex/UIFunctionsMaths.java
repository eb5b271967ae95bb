package fennemex;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.TimeUnit;

public class UIFunctionsMaths {

    /**
     * Steps run in dependency order: effective aperture feeds both depth-of-field models and the
     * Airy ratio, motor step size feeds the step sizes and backlash, and the motor steps per focus
     * step feed the start/end-point mode. If no aperture, DoF-model, step-size or travel option is
     * selected, an UnsupportedOperationException stops the whole update.
     */
    public static void logicListener(TextFieldData tfd) {

        //Calculate Effective (Pupil) Aperture from Numerical Aperture or F number and magnification
        if (tfd.isApertureradiobutton() == true) {
            //F number mode
            tfd.setEffectiveapperture(getEffectiveApertureFnumber(tfd.getAperture(), tfd.getMagnification(), tfd.getPupilratio()));
        } else if (tfd.isNaradiobutton() == true) {
            //NA mode
            tfd.setEffectiveapperture(getEffectiveApertureNA(tfd.getMagnification(), tfd.getNumericaperture()));
        } else {
            throw new UnsupportedOperationException("Aperture RadioButton Error");
        }

        //calculate motor step size
        tfd.setDistancepermotorstep(getMotorStepSize(tfd.getMicrosteppingcombo(), tfd.getDistanceperfullmotorstep()));

        //Calculate distance to travel per focusstep
        if (tfd.getDofmodelcombo() == 0) {
            //Wavelenth based
            tfd.setDistanceperfocusstepcalculated(getDoFWaveOverlap(tfd.getMagnification(), tfd.getEffectiveapperture(), tfd.getOverlap(), tfd.getWavelength()));
        } else if (tfd.getDofmodelcombo() == 1) {
            //Circle of Confusion based
            tfd.setDistanceperfocusstepcalculated(getDoFCoCOverlap(tfd.getCircleofconfusion(), tfd.getSensorwidth(), tfd.getImagewidth(), tfd.getEffectiveapperture(), tfd.getMagnification(), tfd.getOverlap()));
        } else {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        //Calculate the actual distance per focus step
        if (tfd.isAutomaticfocusstepsizeradiobutton() == true) {
            //Automatic setting, porting the calculated Distance/focusstep from logic function
            tfd.setDistanceperfocusstepactual(getActualStepSize(tfd.getDistanceperfocusstepcalculated(), tfd.getDistancepermotorstep()));
        } else if (tfd.isManualfocusstepsizeradiobutton() == true) {
            //manual input of Distance/focusstep
            tfd.setDistanceperfocusstepactual(getActualStepSize(tfd.getDistanceperfocusstepmanual(), tfd.getDistancepermotorstep()));
        } else if (tfd.isMotorstepfocusstepsizeradiobutton() == true) {
            //Manual setting of steps per focusstep
            tfd.setDistanceperfocusstepactual(getActualStepSizeMotorSteps(tfd.getMotorstepsperfocusstep(), tfd.getDistancepermotorstep()));
        } else {
            throw new UnsupportedOperationException("StepSize mode error");
        }

        //Calculate the number of motor steps per focus step
        if (tfd.isAutomaticfocusstepsizeradiobutton() == true) {
            //Rounding down the fractional motor steps per focus step
            tfd.setNumberofmotorstepsperfocusstep(getMotorSteps(tfd.getDistanceperfocusstepcalculated(), tfd.getDistancepermotorstep()).setScale(0, RoundingMode.DOWN));
        } else if (tfd.isManualfocusstepsizeradiobutton() == true) {
            //Use manually entered distance/focusstep
            tfd.setNumberofmotorstepsperfocusstep(getMotorSteps(tfd.getDistanceperfocusstepmanual(), tfd.getDistancepermotorstep()).setScale(0, RoundingMode.DOWN));
        } else if (tfd.isMotorstepfocusstepsizeradiobutton() == true) {
            //manual mode
            tfd.setNumberofmotorstepsperfocusstep(tfd.getMotorstepsperfocusstep().setScale(0, RoundingMode.DOWN));
        } else {
            // Reached only when no step-size option is set. The start/end-point division below
            // takes a zero here as one, as it does a step smaller than one motor step.
            tfd.setNumberofmotorstepsperfocusstep(BdAlias.ZERO);
        }

        //Calculate number of focus steps to travel
        if (tfd.isDistancetotaltravelradiobutton() == true) {
            //Set travel distance
            tfd.setTotalnumberoffocussteps(getTotalNumberSteps(tfd.getDistancetotravel(), tfd.getDistanceperfocusstepactual()).setScale(0, RoundingMode.HALF_UP));
            // Distance is recomputed from the rounded step count, so it can differ slightly from
            // the requested distance.
            tfd.setTotaldistancetraveled(getDistanceToTravel(tfd.getTotalnumberoffocussteps(), tfd.getDistanceperfocusstepactual()));
            tfd.setMotorstepstruncated(BdAlias.ZERO);
        } else if (tfd.isDistancetotalfocusstepsradiobutton() == true) {
            //Set counter of focus steps
            tfd.setTotalnumberoffocussteps(tfd.getFocusstepstotravel());
            tfd.setTotaldistancetraveled(getDistanceToTravel(tfd.getFocusstepstotravel(), tfd.getDistanceperfocusstepactual()));
            tfd.setMotorstepstruncated(BdAlias.ZERO);
        } else if (tfd.isDistancestartendpointradiobutton() == true) {
            //Scale the total positions (motor steps) by the number of movements and truncate
            tfd.setTotalnumberoffocussteps(tfd.getFocuspositionmotorsteps().divide(sanitize(tfd.getNumberofmotorstepsperfocusstep()), BdAlias.MCDIVIDE).setScale(0, RoundingMode.DOWN));
            // Example: 1000 motor steps between points at 7 per focus step gives 142 focus steps
            // and 994 motor steps, leaving 6 in the truncated field.
            BigDecimal totalmotorsteps = tfd.getTotalnumberoffocussteps().multiply(tfd.getNumberofmotorstepsperfocusstep());
            tfd.setTotaldistancetraveled(getDistanceToTravel(tfd.getTotalnumberoffocussteps(), tfd.getDistanceperfocusstepactual()));
            tfd.setMotorstepstruncated(tfd.getFocuspositionmotorsteps().subtract(totalmotorsteps));
        } else {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        //Time Estimation
        tfd.setEstimatedtime(estimateStackTime(tfd.getTotalnumberoffocussteps(), tfd.getNumberofmotorstepsperfocusstep(), tfd.getMotorspeed(),
                                               tfd.getDelaybeforestackstart(), tfd.getDelaybeforephoto(), tfd.getDelayafterphoto(), tfd.getShuttercount(), tfd.getShuttercountdelay()));

        //Backlash in motor steps
        tfd.setTakeupbacklashmotorsteps(backlashMotorSteps(tfd.getTakeupbacklashdistance(), tfd.getDistancepermotorstep()));

        //Calculate Airy Disk ratio to pixel size for data quality (capture rate)
        tfd.setAiryratio(airyDiskRatio(tfd.getWavelength(), tfd.getEffectiveapperture(), tfd.getSensorwidth(), tfd.getImagewidth()));

    }

    //region Number Calculations
    private static BigDecimal getEffectiveApertureNA(BigDecimal magnification, BigDecimal NA) {
        // Effective aperture = magnification / (2 * NA). For m=10 and NA=0.25 this gives 20. Zero
        // magnification is replaced by 0.001 and zero NA by 0.1.
        BigDecimal effectiveaperture = sanitize(magnification, BdAlias.ONETHOUSANDTH).divide((sanitize(NA, BdAlias.ONETENTH)).multiply(BdAlias.TWO), BdAlias.MCDIVIDE);
        return effectiveaperture;
    }

    private static BigDecimal getEffectiveApertureFnumber(BigDecimal aperture, BigDecimal magnification, BigDecimal pupilratio) {
        // Effective aperture = N * (m / pupil ratio + 1). For f/2.8, m=2 and ratio 1 this gives
        // 2.8 * 3 = 8.4. A zero pupil ratio is replaced by 1.
        BigDecimal effectiveaperture = aperture.multiply(((sanitize(magnification, BdAlias.ONETHOUSANDTH).divide(sanitize(pupilratio), BdAlias.MCDIVIDE)).add(BdAlias.ONE)));
        return effectiveaperture;
    }

    private static BigDecimal getDoFWaveOverlap(BigDecimal magnification, BigDecimal effectiveaperture, BigDecimal overlap, BigDecimal wavelength) {
        //Wavelength based depth of field DoF
        BigDecimal dofwave = wavelength.multiply(BdAlias.FOUR.multiply(effectiveaperture.pow(2))).divide((sanitize(magnification, BdAlias.ONETHOUSANDTH)).pow(2), BdAlias.MCDIVIDE);
        // Overlap is a percentage, so 20 scales the DoF by 0.8. Using the example above, 8.8
        // becomes 7.04.
        BigDecimal dofwaveoverlap = BdAlias.ONE.subtract(overlap.multiply(BdAlias.ONEHUNDRETH)).multiply(dofwave);
        return dofwaveoverlap;
    }

    private static BigDecimal getDoFCoCOverlap(BigDecimal cocpixel, BigDecimal sensorw, BigDecimal imagew, BigDecimal effectiveaperture, BigDecimal magnification, BigDecimal overlap) {
        // Converts circle of confusion from pixels to sensor units as pixels * sensor width /
        // image width. A zero image width is replaced by 1.
        BigDecimal cocmm = cocpixel.multiply(sensorw.divide(sanitize(imagew), BdAlias.MCDIVIDE));
        // DoF = 2 * Ne * c / m^2. Zero magnification is replaced by 0.001.
        BigDecimal dofcoc = (effectiveaperture.multiply(cocmm.multiply(BdAlias.TWO))).divide(sanitize(magnification, BdAlias.ONETHOUSANDTH).pow(2), BdAlias.MCDIVIDE);
        BigDecimal dofcocoverlap = BdAlias.ONE.subtract(overlap.multiply(BdAlias.ONEHUNDRETH)).multiply(dofcoc);
        return dofcocoverlap;
    }

    /**
     * Index 0 to 5 divides by 1, 2, 4, 8, 16 or 32. Any other index returns null.
     */
    private static BigDecimal getMotorStepSize(int microstepsize, BigDecimal distanceperfullmotorstep) {
        //microstepping index selects full, 1/2, 1/4, 1/8, 1/16 or 1/32 step
        BigDecimal motorstepsize = null;
        if (microstepsize == 0) {
            //full step
            motorstepsize = distanceperfullmotorstep;
        } else if (microstepsize == 1) {
            //half step
            motorstepsize = distanceperfullmotorstep.divide(BdAlias.TWO, BdAlias.MCDIVIDE);
        } else if (microstepsize == 2) {
            //quarter step
            motorstepsize = distanceperfullmotorstep.divide(BdAlias.FOUR, BdAlias.MCDIVIDE);
        } else if (microstepsize == 3) {
            //eighth step
            motorstepsize = distanceperfullmotorstep.divide(BdAlias.EIGHT, BdAlias.MCDIVIDE);
        } else if (microstepsize == 4) {
            //sixteenth step
            motorstepsize = distanceperfullmotorstep.divide(BdAlias.SIXTEEN, BdAlias.MCDIVIDE);

        } else if (microstepsize == 5) {
            //Thirty Two mode
            motorstepsize = distanceperfullmotorstep.divide(BdAlias.THIRTYTWO, BdAlias.MCDIVIDE);
        }
        return motorstepsize;
    }

    //Rounds down to whole motor steps
    private static BigDecimal getActualStepSize(BigDecimal calculatedstepsize, BigDecimal distancepermotorstep) {
        BigDecimal motorsteps = calculatedstepsize.divide((sanitize(distancepermotorstep, BdAlias.ONETHOUSANDTH)), BdAlias.MCDIVIDE);
        // Truncates to whole motor steps, then converts back to distance. For 7.04 with a 2.5
        // step: 2 steps, giving 5.0. A zero motor step gives 0, because the product uses the
        // unsanitized zero.
        BigDecimal actualstepsize = (motorsteps.setScale(0, BigDecimal.ROUND_DOWN)).multiply(distancepermotorstep);
        return actualstepsize;
    }

    //A very simple calculation, just mult number of motor steps by size...
    private static BigDecimal getActualStepSizeMotorSteps(BigDecimal numberofmotorsteps, BigDecimal distancepermotorstep) {
        // Used when the user sets motor steps per focus step directly, so no rounding is applied
        // here.
        BigDecimal actualstepsize = numberofmotorsteps.multiply(distancepermotorstep);
        return actualstepsize;
    }

    //Converts a distance per focus step into motor steps
    private static BigDecimal getMotorSteps(BigDecimal calculatedstepsize, BigDecimal distancepermotorstep) {
        BigDecimal motorsteps = calculatedstepsize.divide(sanitize(distancepermotorstep, BdAlias.ONETHOUSANDTH), BdAlias.MCDIVIDE);
        motorsteps.setScale(0, BigDecimal.ROUND_DOWN);
        return motorsteps;
    }

    private static BigDecimal getTotalNumberSteps(BigDecimal distancetotravel, BigDecimal actualstepsize) {
        BigDecimal actualnumberofsteps = distancetotravel.divide(sanitize(actualstepsize), BdAlias.MCDIVIDE);
        actualnumberofsteps.setScale(0, BigDecimal.ROUND_DOWN);
        return actualnumberofsteps;
    }

    private static BigDecimal getDistanceToTravel(BigDecimal numberoftotalsteps, BigDecimal distanceperfocusstep) {
        BigDecimal actualtotaldistance = numberoftotalsteps.multiply(distanceperfocusstep);
        return actualtotaldistance;
    }

    private static String estimateStackTime(BigDecimal totalnumberoffocussteps,
                                            BigDecimal motorstepsperfocusstep,
                                            int motorspeed, BigDecimal delaybeforestart,
                                            BigDecimal delaybeforephoto,
                                            BigDecimal delayafterphoto,
                                            BigDecimal shuttercount,
                                            BigDecimal shuttercountdelay) {
        //Estimate comm delay: 3 messages per focus step, 100ms per message.
        //nSteps X 3 X 100ms
        BigDecimal estimatedCommTimeMS = totalnumberoffocussteps.multiply(new BigDecimal("3")).multiply(new BigDecimal("100"));

        //Estimate motor move time
        BigDecimal estimatedMotorTimeMS = totalnumberoffocussteps.multiply(motorstepsperfocusstep).multiply(new BigDecimal(motorspeed));

        //Use Estimator for the shutter delay times, including exposure time in photo delay
        BigDecimal delayTotalMS = delaybeforephoto.add(delayafterphoto.add(shuttercountdelay.multiply((shuttercount.subtract(BdAlias.ONE)))));
        BigDecimal estimatedDelaysMS = totalnumberoffocussteps.multiply(delayTotalMS);

        // Truncation drops fractional milliseconds before the conversion to long.
        BigDecimal estimatedtimeMS = (estimatedCommTimeMS.add(estimatedMotorTimeMS.add(estimatedDelaysMS.add(delaybeforestart)))).setScale(0, RoundingMode.DOWN);
        long estimatedtimeMSL = estimatedtimeMS.longValue();

        // Formats the time as minutes:seconds with the seconds zero-padded, followed by a trailing
        // space. For example, 125000 ms gives "2:05 ".
        String estimatedTime = String.format("%d:%02d ",
                                             TimeUnit.MILLISECONDS.toMinutes(estimatedtimeMSL),
                                             TimeUnit.MILLISECONDS.toSeconds(estimatedtimeMSL) -
                                                     TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(estimatedtimeMSL))
                                            );

        return estimatedTime;
    }

    private static BigDecimal backlashMotorSteps(BigDecimal backlashdistance, BigDecimal distancepermotorstep) {

        //Divide the backlash compensation distance by the distance per motor step, set to int and round down.
        BigDecimal backlashmotorsteps = (backlashdistance.divide(sanitize(distancepermotorstep), BdAlias.MCDIVIDE)).setScale(0, RoundingMode.DOWN);
        return backlashmotorsteps;
    }

    private static BigDecimal airyDiskRatio(BigDecimal wavelength, BigDecimal effectiveAperture, BigDecimal sensorWidth, BigDecimal imageWidth) {
        //Calculate Airy Disk size with diffraction only (theoretical maximum)

        //Multiply by 1.22*2 for a total diameter
        BigDecimal airyFactor = new BigDecimal("2.44");

        //Bayer pattern pixel factor
        BigDecimal bayerFactor = new BigDecimal("2.66");

        //Calculate pixel size for bayer pixels
        BigDecimal pixelPitch = sensorWidth.divide(sanitize(imageWidth, BdAlias.ONE), BdAlias.MCDIVIDE);

        //Multiply AiryFactor, effectiveAperture and wavelength
        BigDecimal airyDiskSize = wavelength.multiply(effectiveAperture).multiply(airyFactor);
        BigDecimal bayerPixel = pixelPitch.multiply(bayerFactor);
        // Ratio = 2.44 * wavelength * Ne / (2.66 * pixel pitch). Wavelength and sensor width must
        // use the same unit for the ratio to be meaningful.
        BigDecimal airyRatio = airyDiskSize.divide(bayerPixel, BdAlias.MCDIVIDE);
        return airyRatio;
    }

    //Simple Method to Sanitize Divide-By-zero
    private static BigDecimal sanitize(BigDecimal sanitizedinput) {
        // compareTo is used instead of equals so that zero at any scale, for example 0.00, is
        // caught.
        if (sanitizedinput.compareTo(BdAlias.ZERO) == 0) {
            return BdAlias.ONE;
        } else {
            return sanitizedinput;
        }
    }

    private static BigDecimal sanitize(BigDecimal sanitizedinput, BigDecimal defaultreturn) {
        if (sanitizedinput.compareTo(BdAlias.ZERO) == 0) {
            return defaultreturn;
        } else {
            return sanitizedinput;
        }
    }

    //endregion
}
