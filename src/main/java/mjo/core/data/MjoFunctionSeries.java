/*
 * A series defined by a formula in x rather than by file data: it holds no points and is evaluated
 * on demand through getValue.
 */
package mjo.core.data;

import edu.hws.jcm.awt.ExpressionInput;
import edu.hws.jcm.data.Function;
import edu.hws.jcm.data.Parser;
import edu.hws.jcm.data.Variable;

public class MjoFunctionSeries extends MjoXYSeries2 {

    private static final long serialVersionUID = 5937075174730430299L;
    private static final double[] arrayForCalc = new double[1];

    private Function function;
    private String funcName;

    public MjoFunctionSeries(String funcName, Comparable key) {
        super(key);
        setFunction(funcName);
        setKey(funcName);
    }

    public String getFunctionName() {
        return funcName;
    }

    public void setFunction(String funcName) {
        this.funcName = funcName;

        // inv_dB( must be rewritten first, since the dB( pattern also matches inside it; dB(x)
        // becomes 10*log10(x) and inv_dB(x) becomes 10^(0.1*x).
        String modified = funcName.replaceAll("inv_dB\\(", "10^(0.1*");
        String modified2 = modified.replaceAll("dB\\(", "10*log10(");

        Parser parser = new Parser();
        Variable x = new Variable("x");
        parser.add(x);
        ExpressionInput input = new ExpressionInput(modified2, parser);

        function = input.getFunction(x);
    }

    public boolean reload() {
        return false;
    }

    public int getItemCount() {
        return 0;
    }

    public double getValue(double x) {
        // The argument buffer is static, shared by every instance.
        arrayForCalc[0] = x;
        return function.getVal(arrayForCalc);
    }

}
