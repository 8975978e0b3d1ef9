/*
 * Locates a two-dimensional code whose two solid edges form an L in a binary image, then samples
 * its modules into a grid. detect() takes the four corners found by WhiteRectangleDetector and
 * counts black/white changes along each side with transitionsBetween. It treats the two sides with
 * the fewest changes as the solid L and reads module counts from the other two sides.
 * estimateFourthCorner or estimateFourthCornerAsym then moves the fourth corner outward by about
 * one module, and sampleGrid maps the resulting quadrilateral onto a grid. Every sampling step
 * reads the same image held since construction.
 */
package app.detector;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.common.GridSampler;
import com.google.zxing.common.detector.MathUtils;
import com.google.zxing.common.detector.WhiteRectangleDetector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;

public final class Detector {

    private final BitMatrix image;
    private final WhiteRectangleDetector rectangleDetector;

    public Detector(BitMatrix image) throws NotFoundException {
        this.image = image;
        // Built eagerly, so a NotFoundException from WhiteRectangleDetector surfaces in the
        // constructor rather than in detect().
        this.rectangleDetector = new WhiteRectangleDetector(image);
    }

    /**
     * Proposes two positions for corner d, each about one module beyond it. candidate1 moves d
     * along the c→d direction by |ab|/dimension, and candidate2 moves it along the b→d direction
     * by |ac|/dimension. Returns null when neither candidate is in the image, and the one inside
     * when only one is. Otherwise it returns the candidate whose transition counts from c and from
     * b differ least; for example, counts 11 and 13 score 2, counts 12 and 12 score 0 and win, and
     * ties go to candidate1.
     */
    private ResultPoint estimateFourthCorner(ResultPoint a, ResultPoint b, ResultPoint c, ResultPoint d, int dimension) {
        float unitDist = (float) distance(a, b) / dimension;
        int steps = distance(c, d);
        // Dividing by the rounded length steps gives roughly a unit vector from c toward d, so
        // scaling it by unitDist moves one module's width.
        float vx = (d.getX() - c.getX()) / steps;
        float vy = (d.getY() - c.getY()) / steps;
        ResultPoint candidate1 = new ResultPoint(d.getX() + vx * unitDist, d.getY() + vy * unitDist);

        unitDist = (float) distance(a, c) / dimension;
        steps = distance(b, d);
        vx = (d.getX() - b.getX()) / steps;
        vy = (d.getY() - b.getY()) / steps;
        ResultPoint candidate2 = new ResultPoint(d.getX() + vx * unitDist, d.getY() + vy * unitDist);

        if (!isInImage(candidate1)) {
            return isInImage(candidate2) ? candidate2 : null;
        }

        if (!isInImage(candidate2)) {
            return candidate1;
        }

        int score1 = Math.abs(transitionsBetween(c, candidate1).getTransitions() -
                transitionsBetween(b, candidate1).getTransitions());

        int score2 = Math.abs(transitionsBetween(c, candidate2).getTransitions() -
                transitionsBetween(b, candidate2).getTransitions());

        return score1 <= score2 ? candidate1 : candidate2;
    }

    /**
     * Builds its candidates the same way as estimateFourthCorner, but uses separate module counts:
     * |ab|/dimension1 and |ac|/dimension2. Each candidate is scored by how far its counts from c
     * and from b fall from dimension1 and dimension2. For example, expected 12 and 20 with counts
     * 11 and 20 score 1.
     */
    private ResultPoint estimateFourthCornerAsym(ResultPoint a, ResultPoint b, ResultPoint c, ResultPoint d, int dimension1, int dimension2) {
        float unitDist = (float) distance(a, b) / dimension1;
        int steps = distance(c, d);
        float vx = (d.getX() - c.getX()) / steps;
        float vy = (d.getY() - c.getY()) / steps;
        ResultPoint candidate1 = new ResultPoint(d.getX() + vx * unitDist, d.getY() + vy * unitDist);

        unitDist = (float) distance(a, c) / dimension2;
        steps = distance(b, d);
        vx = (d.getX() - b.getX()) / steps;
        vy = (d.getY() - b.getY()) / steps;
        ResultPoint candidate2 = new ResultPoint(d.getX() + vx * unitDist, d.getY() + vy * unitDist);

        if (!isInImage(candidate1)) {
            return isInImage(candidate2) ? candidate2 : null;
        }

        if (!isInImage(candidate2)) {
            return candidate1;
        }

        int score1 = Math.abs(dimension1 - transitionsBetween(c, candidate1).getTransitions()) +
                Math.abs(dimension2 - transitionsBetween(b, candidate1).getTransitions());

        int score2 = Math.abs(dimension1 - transitionsBetween(c, candidate2).getTransitions()) +
                Math.abs(dimension2 - transitionsBetween(b, candidate2).getTransitions());

        return score1 <= score2 ? candidate1 : candidate2;
    }

    /**
     * Counts how often each corner appears among the endpoints of the two chosen sides; an absent
     * key starts at 1.
     */
    private static void incrementCount(Map<ResultPoint, Integer> pointTable, ResultPoint point) {
        Integer value = pointTable.get(point);
        pointTable.put(point, value != null ? 1 + value : 1);
    }

    /**
     * Maps module centres of a dim1 by dim2 grid, from (0.5, 0.5) to (dim1-0.5, dim2-0.5), onto
     * the image quadrilateral. Grid corner (0.5,0.5) goes to p1, (dim1-0.5,0.5) to p4, the far
     * corner to p3 and (0.5,dim2-0.5) to p2. outImage is the image that is read from.
     */
    private static BitMatrix sampleGrid(BitMatrix outImage, ResultPoint p1, ResultPoint p2, ResultPoint p3, ResultPoint p4, int dim1, int dim2) throws NotFoundException {
        return GridSampler.getInstance().sampleGrid(
                outImage,
                dim1,
                dim2,
                0.5f,
                0.5f,
                dim1 - 1.0f + 0.5f,
                0.5f,
                dim1 - 1.0f + 0.5f,
                dim2 - 1.0f + 0.5f,
                0.5f,
                dim2 - 1.0f + 0.5f,
                p1.getX(),
                p1.getY(),
                p4.getX(),
                p4.getY(),
                p3.getX(),
                p3.getY(),
                p2.getX(),
                p2.getY()
        );
    }

    /**
     * Euclidean distance rounded to an integer; it serves both as a length and as the divisor that
     * turns a displacement into a unit step.
     */
    private static int distance(ResultPoint pattern1, ResultPoint pattern2) {
        return MathUtils.round(ResultPoint.distance(pattern1, pattern2));
    }

    /**
     * Walks the pixels from 'from' toward 'to' with Bresenham's line algorithm, counting colour
     * changes. Coordinates are truncated to ints and the end pixel itself is not read, so black,
     * white, black, white along the path yields 3.
     */
    private Transition transitionsBetween(ResultPoint from, ResultPoint to) {
        int startX = (int) from.getX();
        int startY = (int) from.getY();
        int endX = (int) to.getX();
        int endY = (int) to.getY();

        // For lines steeper than 45 degrees, x and y are swapped so the loop always advances one
        // pixel on the major axis; the steep ternaries swap them back for each image read.
        boolean steep = Math.abs(endY - startY) > Math.abs(endX - startX);
        if (steep) {
            int tmp = startX;
            startX = startY;
            startY = tmp;
            tmp = endX;
            endX = endY;
            endY = tmp;
        }

        int dx = Math.abs(endX - startX);
        int dy = Math.abs(endY - startY);

        // Starting error at -dx/2 makes y step at the midpoint; each time the accumulated dy
        // passes zero, y moves one row and dx is subtracted.
        int error = -dx / 2;
        int ystep = startY < endY ? 1 : -1;
        int xstep = startX < endX ? 1 : -1;
        int transitions = 0;
        boolean inBlack = image.get(steep ? startY : startX, steep ? startX : startY);

        for (int x = startX, y = startY; x != endX; x += xstep) {

            boolean isBlack = image.get(steep ? y : x, steep ? x : y);

            if (isBlack != inBlack) {
                transitions += 1;
                inBlack = isBlack;
            }

            error += dy;
            if (error > 0) {
                // Ends the walk if another row step is due after y has already reached endY.
                if (y == endY) {
                    break;
                }
                y += ystep;
                error -= dx;
            }
        }

        return new Transition(from, to, transitions);
    }

    private boolean isInImage(ResultPoint p) {
        return (p.getX() >= 0) && (p.getX() < this.image.getWidth()) && (p.getY() > 0) && (p.getY() < this.image.getHeight());

    }

    public DetectorResult detect() throws NotFoundException {
        // The code below works out each corner's role from transition counts, not from its index
        // in this array.
        ResultPoint[] corners = this.rectangleDetector.detect();
        ResultPoint pA = corners[0];
        ResultPoint pB = corners[1];
        ResultPoint pC = corners[2];
        ResultPoint pD = corners[3];

        List<Transition> transitions = new ArrayList<>(4);
        // The pairs A-B, A-C, B-D and C-D are measured as the sides; A-D and B-C are not sampled.
        transitions.add(transitionsBetween(pA, pB));
        transitions.add(transitionsBetween(pA, pC));
        transitions.add(transitionsBetween(pB, pD));
        transitions.add(transitionsBetween(pC, pD));
        // 按跳变次数由小到大排序
        Collections.sort(transitions, new TransitionComparator());

        ResultPoint lSideOne = null;
        ResultPoint lSideTwo = null;
        ResultPoint bottomPivot = null;

        // 取跳变次数最少的两条边
        Transition lSideOne2 = transitions.get(0);
        Transition lSideTwo2 = transitions.get(1);

        // If the two least-changing sides are adjacent, they share one corner, which gives three
        // keys, one of them with count 2.
        Map<ResultPoint, Integer> pointCount = new HashMap<>();
        incrementCount(pointCount, lSideOne2.getFrom());
        incrementCount(pointCount, lSideOne2.getTo());
        incrementCount(pointCount, lSideTwo2.getFrom());
        incrementCount(pointCount, lSideTwo2.getTo());

        // The shared corner becomes lSideOne. Of the single-count corners, the first one seen in
        // HashMap order becomes lSideTwo and the next becomes bottomPivot; those roles are only
        // provisional until orderBestPatterns runs.
        for (Map.Entry<ResultPoint, Integer> entry : pointCount.entrySet()) {
            ResultPoint point = entry.getKey();
            Integer value = entry.getValue();

            if (value == 2) {
                lSideOne = point;
            } else if (lSideTwo == null) {
                lSideTwo = point;
            } else {
                bottomPivot = point;
            }
        }

        // Fails when the two chosen sides are opposite each other: all four corners then count 1,
        // so lSideOne stays null.
        if (lSideOne == null || lSideTwo == null || bottomPivot == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        ResultPoint[] sidePoints = new ResultPoint[]{lSideTwo, lSideOne, bottomPivot};
        // orderBestPatterns puts the vertex opposite the longest distance, the L corner, in the
        // middle slot, and orders the two ends by turning direction; afterwards lSideTwo holds the
        // L corner.
        ResultPoint.orderBestPatterns(sidePoints);

        lSideOne = sidePoints[0];
        lSideTwo = sidePoints[1];
        bottomPivot = sidePoints[2];

        // topLeft is the one corner missing from pointCount, opposite the L; the code checks A, B
        // and C and falls back to D.
        ResultPoint topLeft = pointCount.containsKey(pA) ? (pointCount.containsKey(pB) ? (pointCount.containsKey(pC) ? pD : pC) : pB) : pA;

        // The two sides ending at topLeft are outside the L, so their transition counts
        // approximate the module count in each direction.
        int dimensionTop = transitionsBetween(bottomPivot, topLeft).getTransitions();
        int dimensionRight = transitionsBetween(lSideOne, topLeft).getTransitions();

        // Each count is rounded up to even and then given 2 more: 9 → 10 → 12, and 10 → 12.
        if ((dimensionTop & 0x01) == 1) {
            dimensionTop += 1;
        }
        dimensionTop += 2;

        if ((dimensionRight & 0x01) == 1) {
            dimensionRight += 1;
        }
        dimensionRight += 2;

        BitMatrix bits;
        ResultPoint correctedTopRight;

        // 两边长度接近时按正方形处理
        if (dimensionTop * 4 < dimensionRight * 7 && dimensionRight * 4 < dimensionTop * 7) {
            // The smaller count is passed as the shared module count; a null estimate leaves
            // topLeft at the detected corner.
            correctedTopRight = estimateFourthCorner(lSideTwo, lSideOne, bottomPivot, topLeft, Math.min(dimensionRight, dimensionTop));
            if (correctedTopRight != null) {
                topLeft = correctedTopRight;
            }

            // Both counts are measured again, because moving the corner changes the lines that are
            // sampled.
            int transitionsX = transitionsBetween(bottomPivot, topLeft).getTransitions();
            int transitionsY = transitionsBetween(lSideOne, topLeft).getTransitions();

            // The larger count plus one, rounded up to even, sizes the square grid: 13 → 14 → 14,
            // and 14 → 15 → 16.
            dimensionTop = Math.max(transitionsX, transitionsY) + 1;

            if ((dimensionTop & 0x01) == 1) {
                dimensionTop += 1;
            }

            bits = sampleGrid(image, bottomPivot, lSideTwo, lSideOne, topLeft, dimensionTop, dimensionTop);
        } else {
            // Keeps each direction's count separately and rounds each up to even, without adding
            // 1; for example, 17 and 30 give an 18 by 30 grid.
            correctedTopRight = estimateFourthCornerAsym(lSideTwo, lSideOne, bottomPivot, topLeft, dimensionTop, dimensionRight);
            if (correctedTopRight != null) {
                topLeft = correctedTopRight;
            }
            int transitionsX = transitionsBetween(bottomPivot, topLeft).getTransitions();
            int transitionsY = transitionsBetween(lSideOne, topLeft).getTransitions();

            if ((transitionsX & 0x01) == 1) {
                transitionsX += 1;
            }
            if ((transitionsY & 0x01) == 1) {
                transitionsY += 1;
            }

            // transitionsX (bottomPivot to topLeft) becomes the grid width and transitionsY
            // (lSideOne to topLeft) its height.
            bits = sampleGrid(image, bottomPivot, lSideTwo, lSideOne, topLeft, transitionsX, transitionsY);
        }

        return new DetectorResult(bits, new ResultPoint[]{bottomPivot, lSideTwo, lSideOne, topLeft});
    }
}
