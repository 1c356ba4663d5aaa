package src.backend;

import java.nio.ByteBuffer;

/**
 * An endpoint: the 16-byte 'EPNT' form (flags, adjacent heights, x, y, transformed point,
 * supporting polygon) or the 4-byte 'PNTS' form (x, y). The 'EPNT' bytes are kept in both forms.
 */
public class EpntEntry extends RawRecord {
	public static final int EPNT_SIZE = 16;
	public static final int PNTS_SIZE = 4;

	private boolean endpoint;
	private short highestAdjacentFloorHeight;
	private short lowestAdjacentCeilingHeight;
	private short[] vertex = new short[2];
	private short supportingPolygonIndex = -1;

	/** @param endpoint true for the 'EPNT' form, false for the 'PNTS' form */
	public EpntEntry(boolean endpoint) {
		super(EPNT_SIZE);
		this.endpoint = endpoint;
	}

	@Override
	public void read(ByteBuffer in) {
		if (endpoint) {
			super.read(in);
		} else {
			vertex = getShorts(in, 2);
		}
	}

	@Override
	public void write(ByteBuffer out) {
		if (endpoint) {
			super.write(out);
		} else {
			putShorts(out, vertex);
		}
	}

	@Override
	protected void decode(ByteBuffer in) {
		in.getShort(); // flags
		highestAdjacentFloorHeight = in.getShort();
		lowestAdjacentCeilingHeight = in.getShort();
		vertex = getShorts(in, 2);
		in.getInt(); // transformed x, y
		supportingPolygonIndex = in.getShort();
	}

	@Override
	protected void encode(ByteBuffer out) {
		out.position(2);
		out.putShort(highestAdjacentFloorHeight).putShort(lowestAdjacentCeilingHeight);
		putShorts(out, vertex);
		out.position(14); // the transformed point is kept
		out.putShort(supportingPolygonIndex);
	}

	public void setEndpoint(boolean endpoint) {
		this.endpoint = endpoint;
	}

	/** The point {x, y} in world units. */
	public short[] getVertex() {
		return vertex;
	}

	public void setVertex(short[] vertex) {
		this.vertex = vertex;
	}

	public short getHighest_adjacent_floor_height() {
		return highestAdjacentFloorHeight;
	}

	public short getLowest_adjacent_ceiling_height() {
		return lowestAdjacentCeilingHeight;
	}

	public short getSupporting_polygon_index() {
		return supportingPolygonIndex;
	}
}
