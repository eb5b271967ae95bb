package fennemex;

import java.math.BigDecimal;

/**
 * Creates an object out of important JPanelFrame data.
 * Contains a subset of all the JTextFields in the GUI.
 * Contains some data from components with no text equivalent
 * Contains Jcombox, JCheckBox states.
 * Necessary for several useful things such as update neighbors, copying values between objects
and writing/reading menu configurations to file.
 */
public class TextFieldData {
	
	// Lenses
	private BigDecimal magnification;
	private BigDecimal aperture;
	private BigDecimal pupilratio;
	private BigDecimal numericaperture;
	private BigDecimal overlap;
	private BigDecimal distanceperfocusstepmanual;
	private BigDecimal motorstepsperfocusstep;
	private BigDecimal distancetotravel;
	private BigDecimal focusstepstotravel;
	private BigDecimal distanceperfullmotorstep;	

	// Camera
	private BigDecimal sensorwidth;
	private BigDecimal imagewidth;
	
	// DOF
	private BigDecimal circleofconfusion;
	private BigDecimal wavelength;
	
	// TimeForm components
	private BigDecimal delaybeforestackstart;
	private BigDecimal delaybeforephoto;
	private BigDecimal delayafterphoto;

	// Stack Processing
	private BigDecimal shuttercount;
	//TimeForm
	private BigDecimal shuttercountdelay; 
	private BigDecimal takeupbacklashdistance;
	/**
	 * The default is sixteen motor steps until it is set. There is no String overload, so this is
	 * never filled from text.
	 */
	private BigDecimal takeupbacklashmotorsteps = BdAlias.SIXTEEN;
	
	//Viewport Window Drawing
	private BigDecimal doublearrowscaler;
	
	//Controller
	//Integers
	private int motorspeed;
	private int serialtimeout;
	private int shutteractuation;
	
	// Calculated
	private BigDecimal effectiveapperture;
	private BigDecimal distanceperfocusstepcalculated;
	private BigDecimal distancepermotorstep;
	private BigDecimal distanceperfocusstepactual;
	private BigDecimal numberofmotorstepsperfocusstep;
	private BigDecimal totaldistancetraveled;
	private BigDecimal totalnumberoffocussteps;
	private BigDecimal motorstepstruncated;
	//TimeForm
	private String estimatedtime;
	
	/**
	 * These start at zero rather than null, unlike most BigDecimal fields here, so their getters
	 * return a value before any setter is called.
	 */
	private BigDecimal motorstepsfromstart = BdAlias.ZERO;
	private BigDecimal motorstepsfromend = BdAlias.ZERO;

    // Related to DOF Model
	private BigDecimal airyratio;
	private BigDecimal focusposition = BdAlias.ZERO;
	private BigDecimal focuspositionstart = BdAlias.ZERO;
	private BigDecimal focuspositionend = BdAlias.ZERO;
	private BigDecimal focuspositionmotorsteps = BdAlias.ZERO;
	
	//JComboBoxes
	private int dofmodelcombo;
	private int microsteppingcombo;
	private int truncatecombo;
	
	//JCheckBox objects
	private boolean takeupbacklashcheckbox;
	private boolean carragereturncheckbox;
	private boolean swapmotordirection;
	
	// Radio Buttons for displaying the type of focus step size, AKA what kind of calculation to run.
	private boolean automaticfocusstepsizeradiobutton;
	private boolean manualfocusstepsizeradiobutton;
	private boolean motorstepfocusstepsizeradiobutton;
	
	// Radio Buttons for displaying the variable to use
	private boolean apertureradiobutton;
	private boolean naradiobutton;
	
	// Radio Buttons for displaying how the parameters for the travel distance are set.
	private boolean distancetotaltravelradiobutton;
	private boolean distancetotalfocusstepsradiobutton;
	private boolean distancestartendpointradiobutton;	
	
	/**
	 * Retrieves magnification.
	 * @param None
	 * @return BigDecimal magnification.	
	 */
	public BigDecimal getMagnification() {
		return magnification;
	}

	/**
	 * Sets magnification.
	 * @param BigDecimal magnification.
	 * @return void	
	 */
	public void setMagnification(BigDecimal magnification) {
		this.magnification = magnification;
	}
	
	/**
	 * Sets magnification.
	 * @param string String, default BigDecimal defaultValue
	 * @return void
	 */
	public void setMagnification(String string, BigDecimal defaultValue) {
		// Empty text or "." stores defaultValue. Other bad text throws NumberFormatException and
		// leaves the field unchanged. This applies to every String overload below.
		this.setMagnification(sanitizeStringWithDefault(string, defaultValue));
	}

	/**
	 * Retrieves aperture.
	 * @param None
	 * @return BigDecimal aperture.	
	 */
	public BigDecimal getAperture() {
		return aperture;
	}

	/**
	 * Sets aperture.
	 * @param BigDecimal aperture.
	 * @return void	
	 */
	public void setAperture(BigDecimal aperture) {
		this.aperture = aperture;
	}
	
	/**
	 * Sets aperture.
	 * @param string String, default BigDecimal defaultValue
	 * @return void
	 */
	public void setAperture(String string, BigDecimal defaultValue) {
		this.setAperture(sanitizeStringWithDefault(string, defaultValue));
	}

	/**
	 * Retrieves pupilratio.
	 * @param None
	 * @return BigDecimal pupilratio.	
	 */
	public BigDecimal getPupilratio() {
		return pupilratio;
	}

	/**
	 * Sets pupilratio.
	 * @param BigDecimal pupilratio.
	 * @return void	
	 */
	public void setPupilratio(BigDecimal pupilratio) {
		this.pupilratio = pupilratio;
	}
	
	/**
	 * Sets pupilratio.
	 * @param string String, default BigDecimal defaultValue
	 * @return void
	 */
	public void setPupilratio(String string, BigDecimal defaultValue) {
		this.setPupilratio(sanitizeStringWithDefault(string, defaultValue));
	}

	/**
	 * Retrieves numericaperture.
	 * @param None
	 * @return BigDecimal numericaperture.	
	 */
	public BigDecimal getNumericaperture() {
		return numericaperture;
	}

	/**
	 * Sets numericaperture.
	 * @param BigDecimal numericaperture.
	 * @return void	
	 */
	public void setNumericaperture(BigDecimal numericaperture) {
		this.numericaperture = numericaperture;
	}
	
	/**
	 * Sets numericaperture.
	 * @param string String, default BigDecimal defaultValue
	 * @return void
	 */
	public void setNumericaperture(String string, BigDecimal defaultValue) {
		this.setNumericaperture(sanitizeStringWithDefault(string, defaultValue));
	}

	/**
	 * Retrieves overlap.
	 * @param None
	 * @return BigDecimal overlap.	
	 */
	public BigDecimal getOverlap() {
		return overlap;
	}

	/**
	 * Sets overlap.
	 * @param BigDecimal overlap.
	 * @return void	
	 */
	public void setOverlap(BigDecimal overlap) {
		this.overlap = overlap;
	}
	
	/**
	 * Sets overlap.
	 * @param string String, default BigDecimal defaultValue
	 * @return void
	 */
	public void setOverlap(String string, BigDecimal defaultValue) {
		this.setOverlap(sanitizeStringWithDefault(string, defaultValue));
	}

	/**
	 * Retrieves distanceperfocusstepmanual.
	 * @param None
	 * @return BigDecimal distanceperfocusstepmanual.	
	 */
	public BigDecimal getDistanceperfocusstepmanual() {
		return distanceperfocusstepmanual;
	}

	/**
	 * Sets distanceperfocusstepmanual.
	 * @param BigDecimal distanceperfocusstepmanual.
	 * @return void	
	 */
	public void setDistanceperfocusstepmanual(BigDecimal distanceperfocusstepmanual) {
		this.distanceperfocusstepmanual = distanceperfocusstepmanual;
	}
 	
	/**
	 * Sets distanceperfocusstepmanual.
	 * @param string String, default BigDecimal defaultValue
	 * @return void
	 */
	public void setDistanceperfocusstepmanual(String string, BigDecimal defaultValue) {
		this.setDistanceperfocusstepmanual(sanitizeStringWithDefault(string, defaultValue));
	}

	/**
	 * Retrieves motorstepsperfocusstep.
	 * @param None
	 * @return BigDecimal motorstepsperfocusstep.	
	 */
	public BigDecimal getMotorstepsperfocusstep() {
		return motorstepsperfocusstep;
	}

	/**
	 * Sets motorstepsperfocusstep.
	 * @param BigDecimal motorstepsperfocusstep.
	 * @return void	
	 */
	public void setMotorstepsperfocusstep(BigDecimal motorstepsperfocusstep) {
		this.motorstepsperfocusstep = motorstepsperfocusstep;
	}
	
	/**
	 * Sets motorstepsperfocusstep.
	 * @param string String, default BigDecimal defaultValue
	 * @return void
	 */
	public void setMotorstepsperfocusstep(String string, BigDecimal defaultValue) {
		this.setMotorstepsperfocusstep(sanitizeStringWithDefault(string, defaultValue));
	}

	/**
	 * Retrieves distancetotravel.
	 * @param None
	 * @return BigDecimal distancetotravel.	
	 */
	public BigDecimal getDistancetotravel() {
		return distancetotravel;
	}

	/**
	 * Sets distancetotravel.
	 * @param BigDecimal distancetotravel.
	 * @return void	
	 */
	public void setDistancetotravel(BigDecimal distancetotravel) {
		this.distancetotravel = distancetotravel;
	}
	
	/**
	 * Sets distancetotravel.
	 * @param string String, default BigDecimal defaultValue
	 * @return void
	 */
	public void setDistancetotravel(String string, BigDecimal defaultValue) {
		this.setDistancetotravel(sanitizeStringWithDefault(string, defaultValue));
	}

	/**
	 * Retrieves focusstepstotravel.
	 * @param None
	 * @return BigDecimal focusstepstotravel.	
	 */
	public BigDecimal getFocusstepstotravel() {
		return focusstepstotravel;
	}

	/**
	 * Sets focusstepstotravel.
	 * @param BigDecimal focusstepstotravel.
	 * @return void	
	 */
	public void setFocusstepstotravel(BigDecimal focusstepstotravel) {
		this.focusstepstotravel = focusstepstotravel;
	}
	
	/**
	 * Sets focusstepstotravel.
	 * @param string String, default BigDecimal defaultValue
	 * @return void
	 */
	public void setFocusstepstotravel(String string, BigDecimal defaultValue) {
		this.setFocusstepstotravel(sanitizeStringWithDefault(string, defaultValue));
	}

	/**
	 * Retrieves distanceperfullmotorstep.
	 * @param None
	 * @return BigDecimal distanceperfullmotorstep.	
	 */
	public BigDecimal getDistanceperfullmotorstep() {
		return distanceperfullmotorstep;
	}

	/**
	 * Sets distanceperfullmotorstep.
	 * @param BigDecimal distanceperfullmotorstep.
	 * @return void	
	 */
	public void setDistanceperfullmotorstep(BigDecimal distanceperfullmotorstep) {
		this.distanceperfullmotorstep = distanceperfullmotorstep;
	}
	
	/**
	 * Sets distanceperfullmotorstep.
	 * @param string String, default BigDecimal defaultValue
	 * @return void
	 */
	public void setDistanceperfullmotorstep(String string, BigDecimal defaultValue) {
		this.setDistanceperfullmotorstep(sanitizeStringWithDefault(string, defaultValue));
	}

	/**
	 * Retrieves sensorwidth.
	 * @param None
	 * @return BigDecimal sensorwidth.	
	 */
	public BigDecimal getSensorwidth() {
		return sensorwidth;
	}

	/**
	 * Sets sensorwidth.
	 * @param BigDecimal sensorwidth.
	 * @return void	
	 */
	public void setSensorwidth(BigDecimal sensorwidth) {
		this.sensorwidth = sensorwidth;
	}

	/**
	 * Sets sensorwidth.
	 * @param string String, default BigDecimal defaultValue
	 * @return void
	 */
	public void setSensorwidth(String string, BigDecimal defaultValue) {
		this.setSensorwidth(sanitizeStringWithDefault(string, defaultValue));
	}

	/**
	 * Retrieves imagewidth.
	 * @param None
	 * @return BigDecimal imagewidth.	
	 */
	public BigDecimal getImagewidth() {
		return imagewidth;
	}

	/**
	 * Sets imagewidth.
	 * @param BigDecimal imagewidth.
	 * @return void	
	 */
	public void setImagewidth(BigDecimal imagewidth) {
		this.imagewidth = imagewidth;
	}
	
	/**
	 * Sets imagewidth.
	 * @param string String, default BigDecimal defaultValue
	 * @return void
	 */
	public void setImagewidth(String string, BigDecimal defaultValue) {
		this.setImagewidth(sanitizeStringWithDefault(string, defaultValue));
	}

	/**
	 * Retrieves circleofconfusion.
	 * @param None
	 * @return BigDecimal circleofconfusion.	
	 */
	public BigDecimal getCircleofconfusion() {
		return circleofconfusion;
	}

	/**
	 * Sets circleofconfusion.
	 * @param BigDecimal circleofconfusion.
	 * @return void	
	 */
	public void setCircleofconfusion(BigDecimal circleofconfusion) {
		this.circleofconfusion = circleofconfusion;
	}
	
	/**
	 * Sets circleofconfusion.
	 * @param string String, default BigDecimal defaultValue
	 * @return void
	 */
	public void setCircleofconfusion(String string, BigDecimal defaultValue) {
		this.setCircleofconfusion(sanitizeStringWithDefault(string, defaultValue));
	}

	/**
	 * Retrieves wavelength.
	 * @param None
	 * @return BigDecimal wavelength.	
	 */
	public BigDecimal getWavelength() {
		return wavelength;
	}

	/**
	 * Sets wavelength.
	 * @param BigDecimal wavelength.
	 * @return void	
	 */
	public void setWavelength(BigDecimal wavelength) {
		this.wavelength = wavelength;
	}
	
	/**
	 * Sets wavelength.
	 * @param string String, default BigDecimal defaultValue
	 * @return void
	 */
	public void setWavelength(String string, BigDecimal defaultValue) {
		this.setWavelength(sanitizeStringWithDefault(string, defaultValue));
	}

	/**
	 * Retrieves shuttercount.
	 * @param None
	 * @return BigDecimal shuttercount.	
	 */
	public BigDecimal getShuttercount() {
		return shuttercount;
	}

	/**
	 * Sets shuttercount.
	 * @param BigDecimal shuttercount.
	 * @return void	
	 */
	public void setShuttercount(BigDecimal shuttercount) {
		this.shuttercount = shuttercount;
	}
	

	/**
	 * Sets shuttercount.
	 * @param string String, default BigDecimal defaultValue
	 * @return void
	 */
	public void setShuttercount(String string, BigDecimal defaultValue) {
		this.setShuttercount(sanitizeStringWithDefault(string, defaultValue));
	}

	/**
	 * Retrieves shuttercountdelay.
	 * @param None
	 * @return BigDecimal shuttercountdelay.	
	 */
	public BigDecimal getShuttercountdelay() {
		return shuttercountdelay;
	}

	/**
	 * Sets shuttercountdelay.
	 * @param BigDecimal shuttercountdelay.
	 * @return void	
	 */
	public void setShuttercountdelay(BigDecimal shuttercountdelay) {
		this.shuttercountdelay = shuttercountdelay;
	}
	
	/**
	 * Sets shuttercountdelay.
	 * @param string String, default BigDecimal defaultValue
	 * @return void
	 */
	public void setShuttercountdelay(String string, BigDecimal defaultValue) {
		this.setShuttercountdelay(sanitizeStringWithDefault(string, defaultValue));
	}

	/**
	 * Retrieves takeupbacklashdistance.
	 * @param None
	 * @return BigDecimal takeupbacklashdistance.	
	 */
	public BigDecimal getTakeupbacklashdistance() {
		return takeupbacklashdistance;
	}

	/**
	 * Sets takeupbacklashdistance.
	 * @param BigDecimal takeupbacklashdistance.
	 * @return void	
	 */
	public void setTakeupbacklashdistance(BigDecimal takeupbacklashdistance) {
		this.takeupbacklashdistance = takeupbacklashdistance;
	}
	
	/**
	 * Sets takeupbacklashdistance.
	 * @param string String, default BigDecimal defaultValue
	 * @return void
	 */
	public void setTakeupbacklashdistance(String string, BigDecimal defaultValue) {
		this.setTakeupbacklashdistance(sanitizeStringWithDefault(string, defaultValue));
	}

	/**
	 * Retrieves takeupbacklashmotorsteps.
	 * @param None
	 * @return BigDecimal takeupbacklashmotorsteps.	
	 */
	public BigDecimal getTakeupbacklashmotorsteps() {
		return takeupbacklashmotorsteps;
	}

	/**
	 * Sets takeupbacklashmotorsteps.
	 * @param BigDecimal takeupbacklashmotorsteps.
	 * @return void	
	 */
	public void setTakeupbacklashmotorsteps(BigDecimal takeupbacklashmotorsteps) {
		// There is no String overload for this field, unlike its distance counterpart.
		this.takeupbacklashmotorsteps = takeupbacklashmotorsteps;
	}

	/**
	 * Retrieves doublearrowscaler.
	 * @param None
	 * @return BigDecimal doublearrowscaler.	
	 */
	public BigDecimal getDoublearrowscaler() {
		return doublearrowscaler;
	}

	/**
	 * Sets doublearrowscaler.
	 * @param BigDecimal doublearrowscaler.
	 * @return void	
	 */
	public void setDoublearrowscaler(BigDecimal doublearrowscaler) {
		this.doublearrowscaler = doublearrowscaler;
	}

	/**
	 * Sets doublearrowscaler.
	 * @param string String, default BigDecimal defaultValue
	 * @return void
	 */
	public void setDoublearrowscaler(String string, BigDecimal defaultValue) {
		this.setDoublearrowscaler(sanitizeStringWithDefault(string, defaultValue));
	}

	/**
	 * Retrieves delaybeforestackstart.
	 * @param None
	 * @return BigDecimal delaybeforestackstart.	
	 */
	public BigDecimal getDelaybeforestackstart() {
		return delaybeforestackstart;
	}

	/**
	 * Sets delaybeforestackstart.
	 * @param BigDecimal delaybeforestackstart.
	 * @return void	
	 */
	public void setDelaybeforestackstart(BigDecimal delaybeforestackstart) {
		this.delaybeforestackstart = delaybeforestackstart;
	}
	
	/**
	 * Sets delaybeforestackstart.
	 * @param string String, default BigDecimal defaultValue
	 * @return void
	 */
	public void setDelaybeforestackstart(String string, BigDecimal defaultValue) {
		this.setDelaybeforestackstart(sanitizeStringWithDefault(string, defaultValue));
	}

	/**
	 * Retrieves delaybeforephoto.
	 * @param None
	 * @return BigDecimal delaybeforephoto.	
	 */
	public BigDecimal getDelaybeforephoto() {
		return delaybeforephoto;
	}

	/**
	 * Sets delaybeforephoto.
	 * @param BigDecimal delaybeforephoto.
	 * @return void	
	 */
	public void setDelaybeforephoto(BigDecimal delaybeforephoto) {
		this.delaybeforephoto = delaybeforephoto;
	}
	
	/**
	 * Sets delaybeforephoto.
	 * @param string String, default BigDecimal defaultValue
	 * @return void
	 */
	public void setDelaybeforephoto(String string, BigDecimal defaultValue) {
		this.setDelaybeforephoto(sanitizeStringWithDefault(string, defaultValue));
	}

	/**
	 * Retrieves delayafterphoto.
	 * @param None
	 * @return BigDecimal delayafterphoto.	
	 */
	public BigDecimal getDelayafterphoto() {
		return delayafterphoto;
	}

	/**
	 * Sets delayafterphoto.
	 * @param BigDecimal delayafterphoto.
	 * @return void	
	 */
	public void setDelayafterphoto(BigDecimal delayafterphoto) {
		this.delayafterphoto = delayafterphoto;
	}
	
	/**
	 * Sets delayafterphoto.
	 * @param string String, default BigDecimal defaultValue
	 * @return void
	 */
	public void setDelayafterphoto(String string, BigDecimal defaultValue) {
		this.setDelayafterphoto(sanitizeStringWithDefault(string, defaultValue));
	}

	/**
	 * Retrieves motorspeed.
	 * @param None
	 * @return int motorspeed.	
	 */
	public int getMotorspeed() {
		return motorspeed;
	}

	/**
	 * Sets motorspeed.
	 * @param int motorspeed.
	 * @return void	
	 */
	public void setMotorspeed(int motorspeed) {
		this.motorspeed = motorspeed;
	}

	/**
	 * Retrieves serialtimeout.
	 * @param None
	 * @return int serialtimeout.	
	 */
	public int getSerialtimeout() {
		return serialtimeout;
	}

	/**
	 * Sets serialtimeout.
	 * @param int serialtimeout.
	 * @return void	
	 */
	public void setSerialtimeout(int serialtimeout) {
		this.serialtimeout = serialtimeout;
	}

	/**
	 * Retrieves shutteractuation.
	 * @param None
	 * @return int shutteractuation.	
	 */
	public int getShutteractuation() {
		return shutteractuation;
	}

	/**
	 * Sets shutteractuation.
	 * @param int shutteractuation.
	 * @return void	
	 */
	public void setShutteractuation(int shutteractuation) {
		this.shutteractuation = shutteractuation;
	}

	/**
	 * Retrieves effectiveapperture.
	 * @param None
	 * @return BigDecimal effectiveapperture.	
	 */
	public BigDecimal getEffectiveapperture() {
		return effectiveapperture;
	}

	/**
	 * Sets effectiveapperture.
	 * @param BigDecimal effectiveapperture.
	 * @return void	
	 */
	public void setEffectiveapperture(BigDecimal effectiveapperture) {
		this.effectiveapperture = effectiveapperture;
	}

	/**
	 * Retrieves distanceperfocusstepcalculated.
	 * @param None
	 * @return BigDecimal distanceperfocusstepcalculated.	
	 */
	public BigDecimal getDistanceperfocusstepcalculated() {
		return distanceperfocusstepcalculated;
	}

	/**
	 * Sets distanceperfocusstepcalculated.
	 * @param BigDecimal distanceperfocusstepcalculated.
	 * @return void	
	 */
	public void setDistanceperfocusstepcalculated(BigDecimal distanceperfocusstepcalculated) {
		this.distanceperfocusstepcalculated = distanceperfocusstepcalculated;
	}

	/**
	 * Retrieves distancepermotorstep.
	 * @param None
	 * @return BigDecimal distancepermotorstep.	
	 */
	public BigDecimal getDistancepermotorstep() {
		return distancepermotorstep;
	}

	/**
	 * Sets distancepermotorstep.
	 * @param BigDecimal distancepermotorstep.
	 * @return void	
	 */
	public void setDistancepermotorstep(BigDecimal distancepermotorstep) {
		this.distancepermotorstep = distancepermotorstep;
	}

	/**
	 * Retrieves distanceperfocusstepactual.
	 * @param None
	 * @return BigDecimal distanceperfocusstepactual.	
	 */
	public BigDecimal getDistanceperfocusstepactual() {
		return distanceperfocusstepactual;
	}

	/**
	 * Sets distanceperfocusstepactual.
	 * @param BigDecimal distanceperfocusstepactual.
	 * @return void	
	 */
	public void setDistanceperfocusstepactual(BigDecimal distanceperfocusstepactual) {
		this.distanceperfocusstepactual = distanceperfocusstepactual;
	}

	/**
	 * Retrieves numberofmotorstepsperfocusstep.
	 * @param None
	 * @return BigDecimal numberofmotorstepsperfocusstep.	
	 */
	public BigDecimal getNumberofmotorstepsperfocusstep() {
		return numberofmotorstepsperfocusstep;
	}

	/**
	 * Sets numberofmotorstepsperfocusstep.
	 * @param BigDecimal numberofmotorstepsperfocusstep.
	 * @return void	
	 */
	public void setNumberofmotorstepsperfocusstep(BigDecimal numberofmotorstepsperfocusstep) {
		this.numberofmotorstepsperfocusstep = numberofmotorstepsperfocusstep;
	}

	/**
	 * Retrieves totaldistancetraveled.
	 * @param None
	 * @return BigDecimal totaldistancetraveled.	
	 */
	public BigDecimal getTotaldistancetraveled() {
		return totaldistancetraveled;
	}

	/**
	 * Sets totaldistancetraveled.
	 * @param BigDecimal totaldistancetraveled.
	 * @return void	
	 */
	public void setTotaldistancetraveled(BigDecimal totaldistancetraveled) {
		this.totaldistancetraveled = totaldistancetraveled;
	}

	/**
	 * Retrieves totalnumberoffocussteps.
	 * @param None
	 * @return BigDecimal totalnumberoffocussteps.	
	 */
	public BigDecimal getTotalnumberoffocussteps() {
		return totalnumberoffocussteps;
	}

	/**
	 * Sets totalnumberoffocussteps.
	 * @param BigDecimal totalnumberoffocussteps.
	 * @return void	
	 */
	public void setTotalnumberoffocussteps(BigDecimal totalnumberoffocussteps) {
		this.totalnumberoffocussteps = totalnumberoffocussteps;
	}
	
	/**
	 * Retrieves motorstepstruncated.
	 * @param None
	 * @return BigDecimal motorstepstruncated.	
	 */
	public BigDecimal getMotorstepstruncated() {
		return motorstepstruncated;
	}

	/**
	 * Sets motorstepstruncated.
	 * @param BigDecimal motorstepstruncated.
	 * @return void	
	 */
	public void setMotorstepstruncated(BigDecimal motorstepstruncated) {
		this.motorstepstruncated = motorstepstruncated;
	}

	/**
	 * Retrieves estimatedtime.
	 * @param None
	 * @return String estimatedtime.	
	 */
	public String getEstimatedtime() {
		return estimatedtime;
	}

	/**
	 * Sets estimatedtime.
	 * @param String estimatedtime.
	 * @return void	
	 */
	public void setEstimatedtime(String estimatedtime) {
		// This is stored as free text and is never parsed.
		this.estimatedtime = estimatedtime;
	}

	/**
	 * Retrieves motorstepsfromstart.
	 * @param None
	 * @return BigDecimal motorstepsfromstart.	
	 */
	public BigDecimal getMotorstepsfromstart() {
		return motorstepsfromstart;
	}

	/**
	 * Sets motorstepsfromstart.
	 * @param BigDecimal motorstepsfromstart.
	 * @return void	
	 */
	public void setMotorstepsfromstart(BigDecimal motorstepsfromstart) {
		this.motorstepsfromstart = motorstepsfromstart;
	}

	/**
	 * Retrieves motorstepsfromend.
	 * @param None
	 * @return BigDecimal motorstepsfromend.	
	 */
	public BigDecimal getMotorstepsfromend() {
		return motorstepsfromend;
	}

	/**
	 * Sets motorstepsfromend.
	 * @param BigDecimal motorstepsfromend.
	 * @return void	
	 */
	public void setMotorstepsfromend(BigDecimal motorstepsfromend) {
		this.motorstepsfromend = motorstepsfromend;
	}

	/**
	 * Retrieves airyratio.
	 * @param None
	 * @return BigDecimal airyratio.	
	 */
	public BigDecimal getAiryratio() {
		return airyratio;
	}

	/**
	 * Sets airyratio.
	 * @param BigDecimal airyratio.
	 * @return void	
	 */
	public void setAiryratio(BigDecimal airyratio) {
		this.airyratio = airyratio;
	}

	/**
	 * Retrieves focusposition.
	 * @param None
	 * @return BigDecimal focusposition.	
	 */
	public BigDecimal getFocusposition() {
		return focusposition;
	}

	/**
	 * Sets focusposition.
	 * @param BigDecimal focusposition.
	 * @return void	
	 */
	public void setFocusposition(BigDecimal focusposition) {
		this.focusposition = focusposition;
	}

	/**
	 * Retrieves focuspositionstart.
	 * @param None
	 * @return BigDecimal focuspositionstart.	
	 */
	public BigDecimal getFocuspositionstart() {
		return focuspositionstart;
	}

	/**
	 * Sets focuspositionstart.
	 * @param BigDecimal focuspositionstart.
	 * @return void	
	 */
	public void setFocuspositionstart(BigDecimal focuspositionstart) {
		this.focuspositionstart = focuspositionstart;
	}

	/**
	 * Retrieves focuspositionend.
	 * @param None
	 * @return BigDecimal focuspositionend.	
	 */
	public BigDecimal getFocuspositionend() {
		return focuspositionend;
	}

	/**
	 * Sets focuspositionend.
	 * @param BigDecimal focuspositionend.
	 * @return void	
	 */
	public void setFocuspositionend(BigDecimal focuspositionend) {
		this.focuspositionend = focuspositionend;
	}

	/**
	 * Retrieves focuspositionmotorsteps.
	 * @param None
	 * @return BigDecimal focuspositionmotorsteps.	
	 */
	public BigDecimal getFocuspositionmotorsteps() {
		return focuspositionmotorsteps;
	}

	/**
	 * Sets focuspositionmotorsteps.
	 * @param BigDecimal focuspositionmotorsteps.
	 * @return void	
	 */
	public void setFocuspositionmotorsteps(BigDecimal focuspositionmotorsteps) {
		this.focuspositionmotorsteps = focuspositionmotorsteps;
	}

	/**
	 * Retrieves dofmodelcombo.
	 * @param None
	 * @return int dofmodelcombo.	
	 */
	public int getDofmodelcombo() {
		return dofmodelcombo;
	}

	/**
	 * Sets dofmodelcombo.
	 * @param int dofmodelcombo.
	 * @return void	
	 */
	public void setDofmodelcombo(int dofmodelcombo) {
		this.dofmodelcombo = dofmodelcombo;
	}

	/**
	 * Retrieves microsteppingcombo.
	 * @param None
	 * @return int microsteppingcombo.	
	 */
	public int getMicrosteppingcombo() {
		return microsteppingcombo;
	}

	/**
	 * Sets microsteppingcombo.
	 * @param int microsteppingcombo.
	 * @return void	
	 */
	public void setMicrosteppingcombo(int microsteppingcombo) {
		this.microsteppingcombo = microsteppingcombo;
	}

	/**
	 * Retrieves truncatecombo.
	 * @param None
	 * @return int truncatecombo.	
	 */
	public int getTruncatecombo() {
		return truncatecombo;
	}

	/**
	 * Sets truncatecombo.
	 * @param int truncatecombo.
	 * @return void	
	 */
	public void setTruncatecombo(int truncatecombo) {
		this.truncatecombo = truncatecombo;
	}

	/**
	 * Retrieves takeupbacklashcheckbox.
	 * @param None
	 * @return boolean takeupbacklashcheckbox.	
	 */
	public boolean isTakeupbacklashcheckbox() {
		return takeupbacklashcheckbox;
	}

	/**
	 * Sets takeupbacklashcheckbox.
	 * @param boolean takeupbacklashcheckbox.
	 * @return void	
	 */
	public void setTakeupbacklashcheckbox(boolean takeupbacklashcheckbox) {
		this.takeupbacklashcheckbox = takeupbacklashcheckbox;
	}

	/**
	 * Retrieves carragereturncheckbox.
	 * @param None
	 * @return boolean carragereturncheckbox.	
	 */
	public boolean isCarragereturncheckbox() {
		return carragereturncheckbox;
	}

	/**
	 * Sets carragereturncheckbox.
	 * @param boolean carragereturncheckbox.
	 * @return void	
	 */
	public void setCarragereturncheckbox(boolean carragereturncheckbox) {
		this.carragereturncheckbox = carragereturncheckbox;
	}

	/**
	 * Retrieves swapmotordirection.
	 * @param None
	 * @return boolean swapmotordirection.	
	 */
	public boolean isSwapmotordirection() {
		return swapmotordirection;
	}

	/**
	 * Sets swapmotordirection.
	 * @param boolean swapmotordirection.
	 * @return void	
	 */
	public void setSwapmotordirection(boolean swapmotordirection) {
		this.swapmotordirection = swapmotordirection;
	}

	/**
	 * Retrieves automaticfocusstepsizeradiobutton.
	 * @param None
	 * @return boolean automaticfocusstepsizeradiobutton.	
	 */
	public boolean isAutomaticfocusstepsizeradiobutton() {
		return automaticfocusstepsizeradiobutton;
	}

	/**
	 * Sets automaticfocusstepsizeradiobutton.
	 * @param boolean automaticfocusstepsizeradiobutton.
	 * @return void	
	 */
	public void setAutomaticfocusstepsizeradiobutton(boolean automaticfocusstepsizeradiobutton) {
		this.automaticfocusstepsizeradiobutton = automaticfocusstepsizeradiobutton;
	}

	/**
	 * Retrieves manualfocusstepsizeradiobutton.
	 * @param None
	 * @return boolean manualfocusstepsizeradiobutton.	
	 */
	public boolean isManualfocusstepsizeradiobutton() {
		return manualfocusstepsizeradiobutton;
	}

	/**
	 * Sets manualfocusstepsizeradiobutton.
	 * @param boolean manualfocusstepsizeradiobutton.
	 * @return void	
	 */
	public void setManualfocusstepsizeradiobutton(boolean manualfocusstepsizeradiobutton) {
		this.manualfocusstepsizeradiobutton = manualfocusstepsizeradiobutton;
	}

	/**
	 * Retrieves motorstepfocusstepsizeradiobutton.
	 * @param None
	 * @return boolean motorstepfocusstepsizeradiobutton.	
	 */
	public boolean isMotorstepfocusstepsizeradiobutton() {
		return motorstepfocusstepsizeradiobutton;
	}

	/**
	 * Sets motorstepfocusstepsizeradiobutton.
	 * @param boolean motorstepfocusstepsizeradiobutton.
	 * @return void	
	 */
	public void setMotorstepfocusstepsizeradiobutton(boolean motorstepfocusstepsizeradiobutton) {
		this.motorstepfocusstepsizeradiobutton = motorstepfocusstepsizeradiobutton;
	}

	/**
	 * Retrieves apertureradiobutton.
	 * @param None
	 * @return boolean apertureradiobutton.	
	 */
	public boolean isApertureradiobutton() {
		return apertureradiobutton;
	}

	/**
	 * Sets apertureradiobutton.
	 * @param boolean apertureradiobutton.
	 * @return void	
	 */
	public void setApertureradiobutton(boolean apertureradiobutton) {
		this.apertureradiobutton = apertureradiobutton;
	}

	/**
	 * Retrieves naradiobutton.
	 * @param None
	 * @return boolean naradiobutton.	
	 */
	public boolean isNaradiobutton() {
		return naradiobutton;
	}

	/**
	 * Sets naradiobutton.
	 * @param boolean naradiobutton.
	 * @return void	
	 */
	public void setNaradiobutton(boolean naradiobutton) {
		this.naradiobutton = naradiobutton;
	}

	/**
	 * Retrieves distancetotaltravelradiobutton.
	 * @param None
	 * @return boolean distancetotaltravelradiobutton.	
	 */
	public boolean isDistancetotaltravelradiobutton() {
		return distancetotaltravelradiobutton;
	}

	/**
	 * Sets distancetotaltravelradiobutton.
	 * @param boolean distancetotaltravelradiobutton.
	 * @return void	
	 */
	public void setDistancetotaltravelradiobutton(boolean distancetotaltravelradiobutton) {
		this.distancetotaltravelradiobutton = distancetotaltravelradiobutton;
	}

	/**
	 * Retrieves distancetotalfocusstepsradiobutton.
	 * @param None
	 * @return boolean distancetotalfocusstepsradiobutton.	
	 */
	public boolean isDistancetotalfocusstepsradiobutton() {
		return distancetotalfocusstepsradiobutton;
	}

	/**
	 * Sets distancetotalfocusstepsradiobutton.
	 * @param boolean distancetotalfocusstepsradiobutton.
	 * @return void	
	 */
	public void setDistancetotalfocusstepsradiobutton(boolean distancetotalfocusstepsradiobutton) {
		this.distancetotalfocusstepsradiobutton = distancetotalfocusstepsradiobutton;
	}

	/**
	 * Retrieves distancestartendpointradiobutton.
	 * @param None
	 * @return boolean distancestartendpointradiobutton.	
	 */
	public boolean isDistancestartendpointradiobutton() {
		return distancestartendpointradiobutton;
	}

	/**
	 * Sets distancestartendpointradiobutton.
	 * @param boolean distancestartendpointradiobutton.
	 * @return void	
	 */
	public void setDistancestartendpointradiobutton(boolean distancestartendpointradiobutton) {
		this.distancestartendpointradiobutton = distancestartendpointradiobutton;
	}
	
	/**
	 * Replaces a zero value with one.
	 * @param x BigDecimal.
	 * @return BigDecimal sanitizedBigDecimal
	 */
	public static final BigDecimal sanitizeBigDecimal(BigDecimal x) {
		// compareTo is used instead of equals, so a zero with any scale counts. For example,
		// "0.00" compares equal to ZERO and ONE is returned. A null x throws NullPointerException.
		if (x.compareTo(BdAlias.ZERO)==0) {
			return BdAlias.ONE;
		}
		// Any non-zero value is returned as given, negative values included.
		return x;
	}

	/**
	 * Replaces a zero value with the given default value.
	 * @param BigDecimal x, BigDecimal defaultValue
	 * @return BigDecimal sanitizedBigDecimal
	 */
	public static final BigDecimal sanitizeBigDecimalWithDefault(BigDecimal x, BigDecimal defaultValue) {
		// The same scale-free zero test applies: "0.000" returns defaultValue. A null defaultValue
		// is returned as null.
		if (x.compareTo(BdAlias.ZERO)==0) {
			return defaultValue;
		}
		return x;
	}
	
	
	/**
	 * Replaces string with default text value according to rules.
	 * @param String text, BigDecimal defaultValue
	 * @return BigDecimal sanitizedBigDecimal
	 */
	
	public static final BigDecimal sanitizeStringWithDefault(String string, BigDecimal defaultValue) {
		// Only the exact strings "" and "." fall back to the default. Text with spaces such as "
		// 1", a lone "-", or letters throws NumberFormatException, and a null string throws
		// NullPointerException.
		if (string.equals("")||string.equals(".")) {
			return defaultValue;
		}
		// The result keeps the scale of the text and is not checked for zero. For example, "2.50"
		// gives 2.50 with scale 2, and "0" returns zero rather than the default.
		return new BigDecimal(string);
	}
}
