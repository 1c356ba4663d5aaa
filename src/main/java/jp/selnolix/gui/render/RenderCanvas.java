/*
 * Shows a level as a navigable 3D wireframe inside a Swing panel, with the camera seeded from and
 * written back to the parent editor's canvas. The constructor sets up one Transformer and a
 * LineRenderer that shares it. Mouse drags and the arrow, A and Z keys change the camera, rebuild
 * the rotation matrix and repaint. Each paint resizes the viewport before drawing the lines and a
 * camera readout, and key moves also push the position and heading back to the parent canvas.
 */
package jp.selnolix.gui.render;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.event.MouseInputListener;

import jp.selnolix.common.data.IEditorOneFrame;

import src.backend.Level;

/**
 * 描画するキャンバスの派生.
 */
public class RenderCanvas extends JPanel implements MouseInputListener,
        KeyListener {
  
    /** serialID. */
    private static final long serialVersionUID = 1L;

    /*
     * キーボード操作方針
     * ↑↓キー 前後 移動
     * A Z 上下 移動
     * ←→キー 左右 回転
     * クリックドラッグ により キャンバスにつき↑↓ 初期位置から注視点が回転
     */

    /** 描画したい対象レベル. */
    private Level levelForDraw;

    /** 変換用クラス. */
    private Transformer transformer;

    /** マウスドラッグ時の視点回転速度. */
    private static final double MOUSE_DRAG_TURN_SPEED = 0.1;

    /** キーボードでの回転速度. */
    private static final double KEYBORD_SPEED_ROTATE = 3;

    /** キーボードでの移動速度. */
    private static final double KEYBORD_SPEED = 5;

    /** 2D⇒3D変換率レート. */
    public static final double RATE = 0.061037018951994385;

    /** 最大値. */
    double RANGE =100 ;
    /** 前回カーソル位置. */
    Point previousPoint = new Point();

    /**
     * Built once in the constructor, so its cached vertical edges reflect the level as it was
     * then.
     */
    LineRenderer lineRenderer;
    IEditorOneFrame parent;
    
    /**
     * コンストラクタ.
     * @param parent 編集フレーム
     * @param l 描画するレベル
     */
    public RenderCanvas(IEditorOneFrame parent,Level l) {

        // doubleBufferedを設定しないと画面がちらつく
        setDoubleBuffered(true);
        

        // 描画されるポリゴン
        levelForDraw = l;
        transformer = new Transformer();
        this.parent = parent;
        
        // カメラの初期位置
        double[] playerPosition3D = new double[] { 0.0, 50.0, -150.0 };
        // DEBUG のための視点最初の方向を調整
        double phi =0;

        //プレイヤー位置を求めて、3D位置に変換
        int[] c = parent.getCanvas().getCameraPosition();
        // Map coordinates are swapped into 3D axes and scaled by RATE: map x goes to x, map y to
        // z, and the third value, the height, to y; (1000, 2000, 0) becomes about (61.04, 0,
        // 122.07).
        playerPosition3D[0] = c[0] * RATE;
        playerPosition3D[2] = c[1]* RATE;
        playerPosition3D[1] = (c[2] ) * RATE;

        // カメラ位置の設定
        transformer.getCamera().setCenter(playerPosition3D);
        // The expression multiplies by zero, so theta starts at 0.
        transformer.getCamera().setTheta(-Math.PI/2*0);
        transformer.getCamera().setPhi(phi);
        // get3DView reads the cached matrix, so it must be rebuilt after the angles change; the
        // same call follows each camera change below.
        transformer.doCalcTransformArray();

        // Created after the transformer is set up, since the renderer keeps this transformer and
        // uses this panel for its bounds tests.
        lineRenderer = new LineRenderer(transformer, levelForDraw, this);

        // イベントリスナを取り付ける
        addMouseListener(this);
        addMouseMotionListener(this);
        addKeyListener(this);
        setEnabled(true);
        setFocusable(true);

    }

    /**
     * paint.
     * @param g
     */
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // フルスクリーン描画の場合
        setupSize();

        // The viewport is resized just above on every paint, so projection follows the panel's
        // current size.
        lineRenderer.draw(this, g);
        // カメラの情報を描く
        Camera camera = transformer.getCamera();
        double[] cameraPosition3D = camera.getCenter();
        g.drawString("Center:" + cameraPosition3D[0] + "," + cameraPosition3D[1]
                + "," + cameraPosition3D[2], 0, 20);
        // Angles are converted from radians to degrees for display.
        g.drawString("Theta:" + camera.getTheta() * 180 / Math.PI + " Phi:"
                + camera.getPhi() * 180 / Math.PI, 0, 30);

    }

    /**
     * サイズ調整.
     */
    public void setupSize() {
        int width = getWidth();
        int height = getHeight();
        transformer.setViewSize( width, height, -RANGE,RANGE, -RANGE , RANGE);
    }

    /**
     * クリック.
     * @param e
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    public void mouseClicked(MouseEvent e) {
    }

    /**
     * enter.
     *
     * @param e
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    public void mouseEntered(MouseEvent e) {

    }

    /**
     * exit.
     *
     * @param e
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    public void mouseExited(MouseEvent e) {

    }

    /**
     * press.
     *
     * @param e
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    public void mousePressed(MouseEvent e) {
        // Records the press point so the first drag step measures from it.
        previousPoint = e.getPoint();
    }

    /**
     * release.
     *
     * @param e
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    public void mouseReleased(MouseEvent e) {

    }

    /**
     * drag.
     *
     * @param e
     * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
     */
    public void mouseDragged(MouseEvent e) {

        Point p = e.getPoint();

        // カメラの位置を変更
        Camera camera = transformer.getCamera();
        // Vertical movement changes theta and horizontal movement changes phi at a tenth of a
        // degree per pixel, so a 10 pixel drag down adds 1 degree (about 0.0175 rad) to theta.
        double theta = camera.getTheta() + Math.PI/180* (p.y - previousPoint.y)
                * MOUSE_DRAG_TURN_SPEED;
        double phi = camera.getPhi() + Math.PI/180 * (p.x - previousPoint.x)
                * MOUSE_DRAG_TURN_SPEED;
        camera.setTheta(theta);
        camera.setPhi(phi);
        transformer.doCalcTransformArray();
        repaint();
        // Keeping the last point makes each drag event apply only its own movement.
        previousPoint = p;
    }

    /**
     * move.
     *
     * @param e
     * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
     */
    public void mouseMoved(MouseEvent e) {

    }

    /**
     * キーボードでの操作を登録する。.
     * 
     * @param e
     */
    public void keyPressed(KeyEvent e) {
        // カメラの位置を変更
        Camera camera = transformer.getCamera();
        double[] center = camera.getCenter();
        double phi = camera.getPhi();
        boolean isRepaint = false;
        if (e.getKeyCode() == KeyEvent.VK_UP) {
            // Moves along the heading given by -phi in the x-z plane; with phi at 0, a press adds
            // 5 to z and nothing to x.
            center[0] += Math.sin(-phi) * KEYBORD_SPEED;
            center[2] += Math.cos(-phi) * KEYBORD_SPEED;
            camera.setCenter(center);
            isRepaint = true;
        } else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
            center[0] -= Math.sin(-phi) * KEYBORD_SPEED;
            center[2] -= Math.cos(-phi) * KEYBORD_SPEED;
            camera.setCenter(center);
            isRepaint = true;
        } else if (e.getKeyCode() == KeyEvent.VK_LEFT) {
            // Each press turns by 3 degrees, with left raising phi and right lowering it.
            phi += Math.PI / 180 * KEYBORD_SPEED_ROTATE;
            camera.setPhi(phi);
            isRepaint = true;

        } else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
            phi -= Math.PI / 180 * KEYBORD_SPEED_ROTATE;
            camera.setPhi(phi);
            isRepaint = true;
        } else if (e.getKeyCode() == KeyEvent.VK_A) {
            // A and Z move straight up and down by 5 without changing the heading.
            center[1] += KEYBORD_SPEED;
            camera.setCenter(center);
            isRepaint = true;
        } else if (e.getKeyCode() == KeyEvent.VK_Z) {
            center[1] -= KEYBORD_SPEED;
            camera.setCenter(center);
            isRepaint = true;
        }
        if (isRepaint) {
            transformer.doCalcTransformArray();
            double[] center1 = camera.getCenter();
            
            int[] c = new int[3];
            // Reverses the constructor's axis swap and scale, then truncates toward zero, so a
            // value just under a whole number drops to the one below.
            c[0] = (int) (center1[0] / RATE );
            c[1] = (int) (center1[2] / RATE );
            c[2] = (int) (center1[1] / RATE );
            
            // Pushes the new position and heading to the parent's canvas so both views show the
            // same camera.
            parent.getCanvas().setCameraPosition(c);
            parent.getCanvas().setCameraDirectionRadian(phi);
            repaint();
        }
    }

    /**
     * リリース時処理.
     * 
     * @param e
     */
    public void keyReleased(KeyEvent e) {
    }

    /**
     * キーINプットだけなので処理なし.
     * 
     * @param e
     */
    public void keyTyped(KeyEvent e) {
    }

}
