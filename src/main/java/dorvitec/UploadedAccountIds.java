package dorvitec;

import java.util.ArrayList;

/**
 * Server ids given to accounts uploaded for the first time.
 */
public class UploadedAccountIds extends ArrayList<Integer> {
}
