package src.backend;

import java.nio.ByteBuffer;

/**
 * How one item or monster kind is placed ('plac' record, 12 bytes): flags, initial, minimum,
 * maximum and random counts, and the random chance (a 16-bit fraction, shown in percent).
 */
public class PlacEntry extends RawRecord {
	public static final int SIZE = 12;

	private short flags;
	private short initial;
	private short minimum;
	private short maximum;
	private short randomCount;
	private int randomChance;

	public PlacEntry() {
		super(SIZE);
	}

	@Override
	protected void decode(ByteBuffer in) {
		flags = in.getShort();
		initial = in.getShort();
		minimum = in.getShort();
		maximum = in.getShort();
		randomCount = in.getShort();
		randomChance = in.getShort() & 0xffff;
	}

	@Override
	protected void encode(ByteBuffer out) {
		out.putShort(flags).putShort(initial).putShort(minimum).putShort(maximum).putShort(randomCount);
		out.putShort((short) randomChance);
	}

	public short getFlags() {
		return flags;
	}

	public void setFlags(short flags) {
		this.flags = flags;
	}

	public short getInitial() {
		return initial;
	}

	public void setInitial(short initial) {
		this.initial = initial;
	}

	public short getMinimum() {
		return minimum;
	}

	public void setMinimum(short minimum) {
		this.minimum = minimum;
	}

	public short getMaximum() {
		return maximum;
	}

	public void setMaximum(short maximum) {
		this.maximum = maximum;
	}

	public short getRandomCount() {
		return randomCount;
	}

	public void setRandomCount(short randomCount) {
		this.randomCount = randomCount;
	}

	/** The random chance in percent (0..100), rounded. */
	public int getRandomChancePercent() {
		return (int) Math.round(randomChance * 100.0 / 0xffff);
	}

	/** Sets the random chance in percent; the stored fraction is kept when the percent is unchanged. */
	public void setRandomChancePercent(short percent) {
		if (percent != getRandomChancePercent()) {
			randomChance = Math.max(0, Math.min(0xffff, (int) Math.round(percent * 0xffff / 100.0)));
		}
	}
}
