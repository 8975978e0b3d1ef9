/*
 * Orders Transition objects by ascending count, so Detector sees the least-changing sides first.
 */
package app.detector;

import java.io.Serializable;
import java.util.Comparator;

final class TransitionComparator implements Serializable, Comparator<Transition> {

  @Override
  public int compare(Transition a, Transition b) {
    return a.getTransitions() - b.getTransitions();
  }

}
