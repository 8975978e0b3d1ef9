package app.buffer;

/**
 * Keeps unused segments for reuse, up to 64 KiB of them. Shared segments are never pooled, as
 * their array may still be read elsewhere.
 */
final class SegmentPool {
    static final long MAX_SIZE = 64 * 1024;
    static BufferSegment next;
    static long byteCount;

    private SegmentPool() {
    }

    /** A pooled segment reset to empty, or a new one. */
    static BufferSegment take() {
        synchronized (SegmentPool.class) {
            if (next != null) {
                BufferSegment result = next;
                next = result.next;
                result.next = null;
                byteCount -= 8192;
                return result;
            }
        }
        return new BufferSegment();
    }

    static void recycle(BufferSegment segment) {
        if (segment.next != null || segment.prev != null) throw new IllegalArgumentException();
        if (segment.shared) return;
        synchronized (SegmentPool.class) {
            if (byteCount + 8192 > MAX_SIZE) return;
            byteCount += 8192;
            segment.next = next;
            segment.pos = segment.limit = 0;
            next = segment;
        }
    }
}
