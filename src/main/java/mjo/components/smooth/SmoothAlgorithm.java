package mjo.components.smooth;

/**
 * Weighted cubic smoothing spline (Reinsch). The spline g minimizes
 * weight * sum (y[i] - g(x[i]))^2 + s^3 * integral g''(x)^2 dx,
 * s being the mean spacing of x, so a larger weight follows the points more closely
 * and the result does not depend on the unit of x.
 */
public class SmoothAlgorithm {

    /**
     * @return sc[i] = {a, b, c, d}: the spline is a + b*dx + c*dx^2 + d*dx^3 on [x[i], x[i+1]];
     *         sc[n-1] continues the spline as a straight line after x[n-1]
     * @throws TooShortForSplineException if n is less than 2
     */
    public static double[][] cp_wspline(int n, double[] x, double[] y, int weight) {
        if (n < 2)
            throw new TooShortForSplineException("a spline needs two points at least");

        double[] h = new double[n - 1];
        for (int i = 0; i < n - 1; i++)
            h[i] = x[i + 1] - x[i];
        double s = (x[n - 1] - x[0]) / (n - 1);
        double lambda = s * s * s / weight;

        // (R + lambda Q^T Q) gamma = Q^T y for the second derivatives gamma at the inner points,
        // a symmetric band matrix: diagonal dg, first off-diagonal e1, second off-diagonal e2
        int m = n - 2;
        double[] dg = new double[m];
        double[] e1 = new double[m];
        double[] e2 = new double[m];
        double[] r = new double[m];
        for (int k = 0; k < m; k++) {
            double p = 1 / h[k];
            double q = 1 / h[k + 1];
            dg[k] = (h[k] + h[k + 1]) / 3 + lambda * (p * p + (p + q) * (p + q) + q * q);
            if (k + 1 < m)
                e1[k] = h[k + 1] / 6 - lambda * ((p + q) * q + q * (q + 1 / h[k + 2]));
            if (k + 2 < m)
                e2[k] = lambda * q / h[k + 2];
            r[k] = (y[k + 2] - y[k + 1]) * q - (y[k + 1] - y[k]) * p;
        }

        // L D L^T factorization and solution
        double[] l1 = new double[m];
        double[] l2 = new double[m];
        for (int k = 0; k < m; k++) {
            if (k >= 1)
                dg[k] -= dg[k - 1] * l1[k - 1] * l1[k - 1];
            if (k >= 2)
                dg[k] -= dg[k - 2] * l2[k - 2] * l2[k - 2];
            l1[k] = e1[k];
            if (k >= 1)
                l1[k] -= dg[k - 1] * l1[k - 1] * l2[k - 1];
            l1[k] /= dg[k];
            l2[k] = e2[k] / dg[k];
        }
        for (int k = 0; k < m; k++) {
            if (k >= 1)
                r[k] -= l1[k - 1] * r[k - 1];
            if (k >= 2)
                r[k] -= l2[k - 2] * r[k - 2];
        }
        double[] gamma = new double[n];
        for (int k = m - 1; k >= 0; k--) {
            double v = r[k] / dg[k];
            if (k + 1 < m)
                v -= l1[k] * gamma[k + 2];
            if (k + 2 < m)
                v -= l2[k] * gamma[k + 3];
            gamma[k + 1] = v;
        }

        // smoothed values g = y - lambda Q gamma
        double[] g = new double[n];
        for (int i = 0; i < n; i++) {
            double qg = 0;
            if (i >= 1)
                qg += gamma[i - 1] / h[i - 1];
            if (i >= 1 && i < n - 1)
                qg -= gamma[i] * (1 / h[i - 1] + 1 / h[i]);
            if (i < n - 1)
                qg += gamma[i + 1] / h[i];
            g[i] = y[i] - lambda * qg;
        }

        double[][] sc = new double[n][4];
        for (int i = 0; i < n - 1; i++) {
            sc[i][0] = g[i];
            sc[i][1] = (g[i + 1] - g[i]) / h[i] - h[i] * (2 * gamma[i] + gamma[i + 1]) / 6;
            sc[i][2] = gamma[i] / 2;
            sc[i][3] = (gamma[i + 1] - gamma[i]) / (6 * h[i]);
        }
        sc[n - 1][0] = g[n - 1];
        sc[n - 1][1] = (g[n - 1] - g[n - 2]) / h[n - 2] + h[n - 2] * gamma[n - 2] / 6;
        return sc;
    }

    public static double eval_spline(double[][] sc, int i, double dx) {
        return sc[i][0] + dx * (sc[i][1] + dx * (sc[i][2] + dx * sc[i][3]));
    }
}
