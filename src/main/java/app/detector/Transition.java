/*
 * Immutable record of one sampled segment: its two endpoints and the colour-change count between
 * them, built by Detector.transitionsBetween and sorted by that count.
 */
package app.detector;

import com.google.zxing.ResultPoint;

final class Transition {
  private final ResultPoint from;
  private final ResultPoint to;
  private final int transitions;

  Transition(ResultPoint from, ResultPoint to, int transitions) {
    this.from = from;
    this.to = to;
    this.transitions = transitions;
  }

  ResultPoint getFrom() {
    return from;
  }

  ResultPoint getTo() {
    return to;
  }

  int getTransitions() {
    return transitions;
  }

  @Override
  public String toString() {
    return from + "/" + to + '/' + transitions;
  }

}
