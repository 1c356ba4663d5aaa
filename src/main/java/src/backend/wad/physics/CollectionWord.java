package src.backend.wad.physics;

import java.io.Serializable;

/**
 * The collection word of a physics record: the collection in bits 0-4 and the colour table
 * (CLUT) in bits 5-7; -1 means no collection. The other bits are kept as read.
 */
class CollectionWord implements Serializable {
	private static final long serialVersionUID = 1L;

	private short collection = -1;
	private short clut;
	private short otherBits;

	/** The word as it is written: -1 when there is no collection. */
	short getWord() {
		if (collection < 0) {
			return -1;
		}
		return (short) (otherBits | collection | clut << 5);
	}

	void setWord(short word) {
		if (word == -1) {
			collection = -1;
			clut = 0;
			otherBits = 0;
		} else {
			collection = (short) (word & 0x1F);
			clut = (short) ((word >> 5) & 0x7);
			otherBits = (short) (word & ~0xFF);
		}
	}

	short getCollection() {
		return collection;
	}

	/** Bits 0-4 of the value; a negative value means no collection. */
	void setCollection(short collection) {
		this.collection = collection < 0 ? -1 : (short) (collection & 0x1F);
	}

	short getCLUT() {
		return clut;
	}

	/** Bits 0-2 of the value; kept while there is no collection and used once one is set. */
	void setCLUT(short clut) {
		this.clut = (short) (clut & 0x7);
	}
}
