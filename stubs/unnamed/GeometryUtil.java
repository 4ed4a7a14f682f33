package unnamed;

/**
 * Stand-in for the Cast SDK's geometry helper used by the feature highlight.
 */
final class GeometryUtil {

    static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * Returns the distance from (x, y) to the farthest corner of the rectangle.
     */
    static float maxDistance(float x, float y, float left, float top, float right, float bottom) {
        return Math.max(Math.max(distance(x, y, left, top), distance(x, y, right, top)),
                Math.max(distance(x, y, left, bottom), distance(x, y, right, bottom)));
    }
}
