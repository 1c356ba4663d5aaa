package jp.selnolix.gui.render;

import src.backend.exception.kajiya.IntegerOverFlowException;

/**
 * ViewPort変換: maps a projected point in [xmin, xmax] x [ymin, ymax] onto a panel of width x
 * height pixels, with y up.
 */
public class ViewPort {
    private int width;
    private int height;
    private double xmin;
    private double xmax;
    private double ymin;
    private double ymax;

    /**
     * 表示サイズを設定する.
     */
    public void setViewSize(int width, int height, double xmin, double xmax,
            double ymin, double ymax) {
        this.width = width;
        this.height = height;
        this.xmin = xmin;
        this.xmax = xmax;
        this.ymin = ymin;
        this.ymax = ymax;
    }

    /**
     * パネル上の点を得る.
     * @return {x, y} in pixels
     * @throws IntegerOverFlowException when the point falls outside the int range
     */
    public int[] getViewPoint(double x, double y) throws IntegerOverFlowException {
        double vx = (x - xmin) * width / (xmax - xmin);
        double vy = (ymax - y) * height / (ymax - ymin);
        if (Double.isNaN(vx) || Double.isNaN(vy) || vx < Integer.MIN_VALUE || vx > Integer.MAX_VALUE
                || vy < Integer.MIN_VALUE || vy > Integer.MAX_VALUE) {
            throw new IntegerOverFlowException();
        }
        return new int[] { (int) vx, (int) vy };
    }
}
