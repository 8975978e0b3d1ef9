package weltetor;

import weltetor.model.WeltetorRecord;

/** Un registro junto a su posición original */
class RecordBatchItem {

	WeltetorRecord item;
	int position;
}
