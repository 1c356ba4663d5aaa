package jp.selnolix.gui.render;

/**
 * 簡易カメラ. The position (x, y up, z) and the view angles, theta (pitch) and phi (yaw), in
 * radians.
 */
public class Camera {
    /** カメラの位置. */
    private double[] center = new double[3];

    /** 上下の角度. */
    private double theta;

    /** 左右の角度. */
    private double phi;

    /**
     * カメラ位置を取得する. The array is the camera's own, so changes to it move the camera.
     * @return {x, y, z}
     */
    public double[] getCenter() {
        return center;
    }

    public void setCenter(double[] center) {
        this.center = center;
    }

    public double getTheta() {
        return theta;
    }

    public void setTheta(double theta) {
        this.theta = theta;
    }

    public double getPhi() {
        return phi;
    }

    public void setPhi(double phi) {
        this.phi = phi;
    }
}
