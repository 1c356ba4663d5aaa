/*
 * Turns world points into integer canvas points in three steps. get3DView moves a point into
 * camera space with the cached rotation matrix, getPers divides by depth for perspective, and
 * getViewPoint maps x and y through the viewport. The matrix is rebuilt only by
 * doCalcTransformArray, so callers must call it after changing the camera's angles.
 */
package jp.selnolix.gui.render;

import src.backend.exception.kajiya.IntegerOverFlowException;

/**
 * 3次元を2次元変換するクラス.
 * OpenGL利用が想定される場合には不要。
 */
public class Transformer {
    /** 簡易カメラ. */
    private Camera camera = new Camera();

    /** ViewPort変換処理のための座標と長さにに関する情報クラス. */
    ViewPort viewPort;

    /** 回転行列. */
    private double[][] transform = new double[3][3];
    /**
     * 透視関数の最大値.
     * ・表示範囲を調製するパラメータ
     * ・正負無限大を防ぐ
     */
    public static final double TRANSPARENT_FUNCTION_MAX = 100;

    /**
     * コンストラクタ.
     */
    public Transformer() {
        // The camera field is initialised before this body runs, so the first matrix uses the
        // camera's starting angles.
        doCalcTransformArray();
        viewPort = new ViewPort();
    }

    /**
     * 透視変換を行う.
     * 
     * @param transformedPoint
     *            変換後の3次元の座標.
     * @return 透視変換後の3次元座標
     */
    public double[] getPers(double[] transformedPoint) {

        double[] points = new double[transformedPoint.length];
        // Scales all three coordinates by 100 over depth, so the returned depth is about 100 for
        // any nonzero z, and (10, 5, 50) becomes (20, 10, 100); a zero depth is replaced by 0.001
        // to avoid dividing by zero.
        double base  = transformedPoint[2];
        double pers =0;
        if (base == 0) {
            base = 0.001;
        }
        pers = TRANSPARENT_FUNCTION_MAX/ base;

        for (int j = 0; j < transformedPoint.length; j++) {
            points[j] = (transformedPoint[j] * pers);
        }
        return points;
    }

    /**
     * カメラから見た3次元図形を得る処理を行う.
     * ここでいう3次元の図形とはクラスではなく点のアレイ郡のこと
     * 
     * @param sourcePoints
     *            変換元3次元座標.
     * @return 変換後の3次元座標
     */
    public double[] get3DView(double[] sourcePoints) {

        double[] destPoints = new double[sourcePoints.length];
        double[] center = camera.getCenter();
        double[] trans = new double[3];
        for (int j = 0; j < trans.length; j++) {
            // Translating by the camera centre before rotating puts the camera at the origin.
            trans[j] = sourcePoints[j] - center[j];
        }

        for (int k = 0; k < trans.length; k++) {
            destPoints[k] = 0;
            for (int j = 0; j < trans.length; j++) {
                // Rows of the matrix are source axes and columns are destination axes.
                destPoints[k] += trans[j] * transform[j][k];
            }

        }

        return destPoints;

    }

    /**
     * 変形用の行列を計算する。
     */
    public void doCalcTransformArray() {
        double theta = camera.getTheta();
        double phi = camera.getPhi();
        double sinT = Math.sin(theta);
        double cosT = Math.cos(theta);
        double sinP = Math.sin(phi);
        double cosP = Math.cos(phi);

        // Combines turning by phi and tilting by theta; with both at 0 it is the identity, so
        // points are only shifted by the camera centre.
        transform[0][0] = cosP;
        transform[0][1] = 0;
        transform[0][2] = -sinP;
        transform[1][0] = -sinT * sinP;
        transform[1][1] = cosT;
        transform[1][2] = -sinT * cosP;
        transform[2][0] = cosT * sinP;
        transform[2][1] = sinT;
        transform[2][2] = cosT * cosP;

    }

    /**
     * 表示サイズを設定する。
     * 
     * @param width
     * @param height
     * @param xmin
     * @param xmax
     * @param ymin
     * @param ymax
     */
    public void setViewSize(int width, int height, double xmin, double xmax,
            double ymin, double ymax) {
        viewPort.setViewSize(width, height, xmin, xmax, ymin, ymax);

    }

    /**
     * カメラへの参照を取得.
     * 
     * @return Camera
     */
    public Camera getCamera() {
        return camera;
    }

    /**
     * 実際のキャンパスに描画する点を取得する。
     * 
     * @param peredPoint 点の位置.
     */
    public int[] getViewPoint(double[] peredPoint)
            throws IntegerOverFlowException {
        // Only x and y reach the viewport; the depth from getPers is dropped.
        return viewPort.getViewPoint(peredPoint[0], peredPoint[1]);
    }

}
