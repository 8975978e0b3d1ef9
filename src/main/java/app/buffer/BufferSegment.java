/*
 * Fixed 8192-byte segments linked into a circular doubly linked list, where pos and limit bound
 * the readable bytes of each one. split, writeTo and compact move bytes between neighbouring
 * segments, with large splits sharing a data array. The owner and shared flags decide whether a
 * segment may be written to or have its bytes shifted.
 */
package app.buffer;

final class BufferSegment {
    BufferSegment next;
    BufferSegment prev;
    final byte[] data;
    boolean owner;
    boolean shared;
    int pos;
    int limit;

    BufferSegment() {
        this.data = new byte[8192];
        this.owner = true;
        this.shared = false;
    }

    public void compact() {
        BufferSegment prev;
        // A segment alone in its ring has no neighbour to merge into.
        if ((prev = this.prev) == this) {
            throw new IllegalStateException();
        } else if (!prev.owner) {
            return;
        } else {
            int totalByteCount = this.limit - this.pos;
            // Free room in prev is its tail, plus its already-read head when prev is not shared,
            // because writeTo can reclaim that head by shifting. For example, limit 6000 and pos
            // 1000 give 3192.
            int availableByteCount = 8192 - prev.limit + (prev.shared ? 0 : prev.pos);
            if (totalByteCount > availableByteCount) {
                return;
            } else {
                this.writeTo(prev, totalByteCount);
                this.remove();
                SegmentPool.recycle(this);
            }
        }
    }

    public BufferSegment remove() {
        // Returns the next segment, or null when this was the only one in the ring.
        BufferSegment result = this.next != this ? this.next : null;
        this.prev.next = this.next;
        this.next.prev = this.prev;
        this.next = this.prev = null;
        return result;
    }

    public BufferSegment insertAfter(BufferSegment segment) {
        segment.prev = this;
        segment.next = this.next;
        this.next.prev = segment;
        this.next = segment;
        return segment;
    }

    BufferSegment sharedCopy() {
        this.shared = true;
        return new BufferSegment(this.data, this.pos, this.limit, true, false);
    }

    public BufferSegment split(int byteCount) {
        if (byteCount <= 0 || byteCount > this.limit - this.pos) {
            throw new IllegalArgumentException();
        }
        BufferSegment prefix;
        // Prefixes of 1024 bytes or more share this array instead of being copied, while smaller
        // ones are copied into a pooled segment.
        if (byteCount >= 1024) {
            prefix = this.sharedCopy();
        } else {
            prefix = SegmentPool.take();
            System.arraycopy(this.data, this.pos, prefix.data, 0, byteCount);
        }
        prefix.limit = prefix.pos + byteCount;
        this.pos += byteCount;
        // The prefix goes before this segment, so the byte order is kept.
        this.prev.insertAfter(prefix);
        return prefix;
    }

    public void writeTo(BufferSegment sink, int byteCount) {
        if (!sink.owner) {
            throw new IllegalArgumentException();
        } else {
            if (sink.limit + byteCount > 8192) {
                if (sink.shared) {
                    throw new IllegalArgumentException();
                }

                if (sink.limit + byteCount - sink.pos > 8192) {
                    throw new IllegalArgumentException();
                }

                // When the tail has too little room, the unread bytes are shifted to index 0,
                // which is allowed only for an unshared sink.
                System.arraycopy(sink.data, sink.pos, sink.data, 0, sink.limit - sink.pos);
                sink.limit -= sink.pos;
                sink.pos = 0;
            }

            System.arraycopy(this.data, this.pos, sink.data, sink.limit, byteCount);
            sink.limit += byteCount;
            this.pos += byteCount;
        }
    }

    BufferSegment(byte[] data, int pos, int limit, boolean shared, boolean owner) {
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        this.shared = shared;
        this.owner = owner;
    }
}
