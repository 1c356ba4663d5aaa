/*
 * Models one 128-byte polygon record over the byte copy kept by RawRecord. decode reads the
 * modelled fields in file order and skips the flags short at offset 2 and the point exclusion zone
 * count at offset 62. encode writes the same fields in the same order but jumps its position over
 * those two shorts. Their bytes, and the 2 bytes after the last field at offset 126, are therefore
 * written back as read. Getters and setters touch only the fields.
 */
package src.backend;

import java.nio.ByteBuffer;

/**
 * A polygon ('POLY' record, 128 bytes). Index arrays hold 8 slots, of which the first
 * vertex_count are used; -1 = none.
 */
public class PolyEntry extends RawRecord {
	public static final int SIZE = 128;
	public static final int MAX_VERTICES = 8;

	private short type;
	private short permutation;
	/**
	 * Tells how many of the eight slots in each index array are in use; it is stored as given, and
	 * no array is resized to match.
	 */
	private short vertex_count;
	/**
	 * Every index array must keep exactly MAX_VERTICES shorts, because putShorts writes each
	 * element and any other length would shift all later offsets. decode replaces these arrays
	 * with new ones from getShorts.
	 */
	private short[] endpoint_indexes = new short[MAX_VERTICES];
	private short[] line_indexes = new short[MAX_VERTICES];
	private short floor_texture;
	private short ceiling_texture;
	private short floor_height;
	private short ceiling_height;
	private short floor_light_index;
	private short ceiling_light_index;
	/**
	 * The only 4-byte field, at offsets 52 to 55; every other field is a short.
	 */
	private int area;
	private short first_object;
	private short first_exclusion_zone_index;
	private short line_exclusion_count;
	private short floor_transfer_mode;
	private short ceiling_transfer_mode;
	private short[] adjacent_polygon_indexes = new short[MAX_VERTICES];
	private short first_neighbor_index;
	private short neighbor_count;
	private short center_x;
	private short center_y;
	private short[] side_indexes = new short[MAX_VERTICES];
	private short floor_x;
	private short floor_y;
	private short ceiling_x;
	private short ceiling_y;
	private short media_index;
	private short media_light_index;
	private short sound_source_index;
	private short ambient_sound_index;
	private short random_sound_index;

	/**
	 * The kept byte array starts as 128 zero bytes, so a new polygon's unmodelled bytes are
	 * written as zero until read fills them.
	 */
	public PolyEntry() {
		super(SIZE);
	}

	@Override
	protected void decode(ByteBuffer in) {
		type = in.getShort();
		// Read only to move past offset 2; the flags stay in the kept bytes, and encode does not
		// overwrite them.
		in.getShort(); // flags
		permutation = in.getShort();
		vertex_count = in.getShort();
		// Offsets 8 to 23; the line indexes follow at 24 to 39.
		endpoint_indexes = getShorts(in, MAX_VERTICES);
		line_indexes = getShorts(in, MAX_VERTICES);
		floor_texture = in.getShort();
		ceiling_texture = in.getShort();
		floor_height = in.getShort();
		ceiling_height = in.getShort();
		floor_light_index = in.getShort();
		ceiling_light_index = in.getShort();
		area = in.getInt();
		first_object = in.getShort();
		first_exclusion_zone_index = in.getShort();
		line_exclusion_count = in.getShort();
		// Offset 62, skipped in the same way; the transfer modes begin at 64.
		in.getShort(); // point exclusion zone count
		floor_transfer_mode = in.getShort();
		ceiling_transfer_mode = in.getShort();
		adjacent_polygon_indexes = getShorts(in, MAX_VERTICES);
		first_neighbor_index = in.getShort();
		neighbor_count = in.getShort();
		center_x = in.getShort();
		center_y = in.getShort();
		side_indexes = getShorts(in, MAX_VERTICES);
		floor_x = in.getShort();
		floor_y = in.getShort();
		ceiling_x = in.getShort();
		ceiling_y = in.getShort();
		media_index = in.getShort();
		media_light_index = in.getShort();
		sound_source_index = in.getShort();
		ambient_sound_index = in.getShort();
		// Ends at offset 126; bytes 126 and 127 are not modelled and survive only through the kept
		// copy.
		random_sound_index = in.getShort();
	}

	@Override
	protected void encode(ByteBuffer out) {
		out.putShort(type);
		// The type fills bytes 0 and 1. Jumping to 4 leaves bytes 2 and 3 as read; dropping this
		// jump would shift every later field by two bytes.
		out.position(4); // flags are kept
		out.putShort(permutation).putShort(vertex_count);
		putShorts(out, endpoint_indexes);
		putShorts(out, line_indexes);
		out.putShort(floor_texture).putShort(ceiling_texture).putShort(floor_height).putShort(ceiling_height);
		out.putShort(floor_light_index).putShort(ceiling_light_index).putInt(area);
		out.putShort(first_object).putShort(first_exclusion_zone_index).putShort(line_exclusion_count);
		// line_exclusion_count ends at byte 62, so jumping to 64 keeps bytes 62 and 63. Without
		// the jump, the transfer modes and everything after them would land two bytes early.
		out.position(64); // the point exclusion zone count is kept
		out.putShort(floor_transfer_mode).putShort(ceiling_transfer_mode);
		putShorts(out, adjacent_polygon_indexes);
		out.putShort(first_neighbor_index).putShort(neighbor_count).putShort(center_x).putShort(center_y);
		putShorts(out, side_indexes);
		out.putShort(floor_x).putShort(floor_y).putShort(ceiling_x).putShort(ceiling_y);
		out.putShort(media_index).putShort(media_light_index).putShort(sound_source_index);
		out.putShort(ambient_sound_index).putShort(random_sound_index);
	}

	/** The polygon type, an index into {@link StaticFunctions#polygonTypeNames}. */
	public short getType() {
		// For example, type 10 names "Teleporter" in that list.
		return type;
	}

	public void setType(short type) {
		this.type = type;
	}

	public short getPermutation() {
		return permutation;
	}

	public short getVertex_count() {
		return vertex_count;
	}

	public short[] getEndpoint_indexes() {
		// Returns the held array, not a copy, so element changes reach the file on the next write;
		// the same holds for the other array getters.
		return endpoint_indexes;
	}

	public short[] getLine_indexes() {
		return line_indexes;
	}

	/** Shape descriptor of the floor texture. */
	public short getFloor_texture() {
		return floor_texture;
	}

	/** Shape descriptor of the ceiling texture. */
	public short getCeiling_texture() {
		return ceiling_texture;
	}

	public short getFloor_height() {
		return floor_height;
	}

	public short getCeiling_height() {
		return ceiling_height;
	}

	public short getFloor_light_index() {
		return floor_light_index;
	}

	public short getCeiling_light_index() {
		return ceiling_light_index;
	}

	public int getArea() {
		return area;
	}

	public short getFirst_object() {
		return first_object;
	}

	public short getFirst_exclusion_zone_index() {
		return first_exclusion_zone_index;
	}

	public short getLine_exclusion_count() {
		return line_exclusion_count;
	}

	public short getFloor_transfer_mode() {
		return floor_transfer_mode;
	}

	public short getCeiling_transfer_mode() {
		return ceiling_transfer_mode;
	}

	public short[] getAdjacent_polygon_indexes() {
		return adjacent_polygon_indexes;
	}

	public short getFirst_neighbor_index() {
		return first_neighbor_index;
	}

	public short getNeighbor_count() {
		return neighbor_count;
	}

	public short getCenter_x() {
		return center_x;
	}

	public short getCenter_y() {
		return center_y;
	}

	public short[] getSide_indexes() {
		return side_indexes;
	}

	public short getFloor_x() {
		return floor_x;
	}

	public short getFloor_y() {
		return floor_y;
	}

	public short getCeiling_x() {
		return ceiling_x;
	}

	public short getCeiling_y() {
		return ceiling_y;
	}

	public short getMedia_index() {
		return media_index;
	}

	public short getMedia_light_index() {
		return media_light_index;
	}

	public short getSound_source_index() {
		return sound_source_index;
	}

	public short getAmbient_sound_index() {
		return ambient_sound_index;
	}

	public short getRandom_sound_index() {
		return random_sound_index;
	}

	/**
	 * Only the count changes; the index arrays keep all eight slots, and slots past the count are
	 * still written.
	 */
	public void setVertex_count(short vertex_count) {
		this.vertex_count = vertex_count;
	}

	public void setFloor_texture(short floor_texture) {
		this.floor_texture = floor_texture;
	}

	public void setCeiling_texture(short ceiling_texture) {
		this.ceiling_texture = ceiling_texture;
	}

	public void setFloor_height(short floor_height) {
		this.floor_height = floor_height;
	}

	public void setCeiling_height(short ceiling_height) {
		this.ceiling_height = ceiling_height;
	}

	public void setFloor_light_index(short floor_light_index) {
		this.floor_light_index = floor_light_index;
	}

	public void setCeiling_light_index(short ceiling_light_index) {
		this.ceiling_light_index = ceiling_light_index;
	}

	public void setArea(int area) {
		this.area = area;
	}

	public void setFirst_object(short first_object) {
		this.first_object = first_object;
	}

	public void setCenter_x(short center_x) {
		this.center_x = center_x;
	}

	public void setCenter_y(short center_y) {
		this.center_y = center_y;
	}

	public void setMedia_index(short media_index) {
		this.media_index = media_index;
	}

	public void setSound_source_index(short sound_source_index) {
		this.sound_source_index = sound_source_index;
	}

	public void setAmbient_sound_index(short ambient_sound_index) {
		this.ambient_sound_index = ambient_sound_index;
	}

	public void setRandom_sound_index(short random_sound_index) {
		this.random_sound_index = random_sound_index;
	}
}
