package jp.selnolix.map.gui;

import java.awt.Point;

/**
 *  The class that deals with scrolling and zooming within the map view.
 */
public class Scroller {

  /**
   * The starting zoom level. It is also the divisor in the first setZoom call.
   */
  private final static double zoomDefault = 0.01;  
  /**
   * The granularity of the steps resulting from the zooming action.
   */
  public final static double ZOOM_STEP         = 0.00001,
  /**
   * The threshold in the zoom level to switch between detailed and coarse zooming.
   */
  ZOOM_DETAIL_THRESHOLD = 0.003,
  /**
   * The granularity of the steps once the zoom level gets below the detail threshold.
   * Also used as the zoom level when a non-positive zoom is requested.
   */
  ZOOM_STEP_DETAIL      = 0.0001;    
  
  //--------------------------------------------------------------------
  // Private Members
  //--------------------------------------------------------------------

  private Point offset = new Point( 0, 0);
  private double zoom = zoomDefault;

  //--------------------------------------------------------------------
  // Methods
  //--------------------------------------------------------------------

  /**
   *  Return the offset.
   * @return  The offset represented as a Point object in view pixels
   */
  public Point getOffset() {
    // Returns a copy, so callers cannot move the view by changing the returned Point.
    return new Point( offset);
  }

  /**
   *  Set the offset.
   * @param offset  The offset represented as a Point object in view pixels
   */
  public void setOffset( Point offset) {
    // Keeps a copy, so later changes to the caller's Point do not affect the view.
    this.offset = new Point( offset);
  }

  /**
   *  Set the level of zoom.
   * @param z  The new zoom level
   * @param width  The view width in pixels
   * @param height  The view height in pixels
   */
  public void setZoom( double z, int width, int height) {
    
    // A non-positive zoom is replaced, so the stored zoom never becomes zero or negative. It is
    // the divisor in the next call.
    if (z <= 0) z = Scroller.ZOOM_STEP_DETAIL;
    
    try {
      // update the offset so that it stays centered after the zoom operation
      offset.x = (int)( ( width / 2 + offset.x) * z / zoom - width / 2);
      offset.y = (int)( ( height / 2 + offset.y) * z / zoom - height / 2);
    } catch (Exception e){
      return;
    }
    // Assigned only after the offsets, because their formula needs the old zoom.
    zoom = z;
  }

  /**
   *  Get the level of zoom
   * @return zoom
   */
  public double getZoom() {
    return zoom;
  }

}
