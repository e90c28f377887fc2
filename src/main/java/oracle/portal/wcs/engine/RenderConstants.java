package oracle.portal.wcs.engine;

/**
 * The RenderConstants interface: where a render stands relative to the clip
 * (request attribute REQUEST_INSIDE_CLIP).  They are objects and are compared
 * by reference: only these instances are ever stored.
 */
public interface RenderConstants {

    /** The render has not reached the clip yet. */
    public final static Integer RENDER_BEFORE_CLIP = Integer.valueOf(0);

    /** The render is inside the clip. */
    public final static Integer RENDER_INSIDE_CLIP = Integer.valueOf(1);

    /** The render has passed the clip. */
    public final static Integer RENDER_AFTER_CLIP  = Integer.valueOf(2);
}
