/*
 * Holds shared BigDecimal constants and two MathContext settings as static finals, so callers
 * reuse one instance of each. Each constant is parsed from a string, so it keeps the exact scale
 * written; for example, 0.01 has scale 2.
 */
package fennemex;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class BdAlias {
    public static final BigDecimal ZERO = BigDecimal.ZERO;
    
    /**
     * Rounds results to 6 significant digits, with halves rounded up; for example, 2 divided by 3
     * gives 0.666667.
     */
    public static final MathContext MCDIVIDE = new MathContext(6, RoundingMode.HALF_UP);
    
    /**
     * Precision 0 means unlimited precision, so results are exact and the DOWN mode never applies;
     * a division that doesn't terminate, such as 1/3, throws ArithmeticException.
     */
    public static final MathContext MCDIVIDEUNESS = new MathContext(0, RoundingMode.DOWN);
    
    public static final BigDecimal ONE = new BigDecimal("1");
    
    public static final BigDecimal TWO = new BigDecimal("2");
    
    public static final BigDecimal FOUR = new BigDecimal("4");
    
    public static final BigDecimal EIGHT = new BigDecimal("8");
    
    public static final BigDecimal SIXTEEN = new BigDecimal("16");
    
    public static final BigDecimal THIRTYTWO = new BigDecimal("32");
    
    public static final BigDecimal ONETENTH = new BigDecimal("0.1");
    
    public static final BigDecimal ONEHUNDRETH = new BigDecimal("0.01");
    
    public static final BigDecimal ONETHOUSANDTH = new BigDecimal("0.001");
    
    public static final BigDecimal NEGONE = new BigDecimal("-1");
    
    public static final BigDecimal NEGTWO = new BigDecimal("-2");
}
