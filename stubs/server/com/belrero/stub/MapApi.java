/*
 * Stand-in for the map SDK's tile and location servers (on :6009 and :8000): base map tiles
 * (/map/), annotation tiles (/anno/), traffic tiles (/traffic/) and city traffic states
 * (/trafficInfo/), and the coordinate-adjust grid (/api2/v2/coordadjust/). Everything is computed
 * from the request: tiles are PNGs whose colour tells z, x and y apart; traffic follows a grid of
 * roads with states that change every five minutes; the grid moves fixes by a smooth offset.
 */
package com.belrero.stub;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MapApi {
	private static final Pattern TILE = Pattern.compile("/(?:map|anno)/(\\d+)/(?:R(\\d+)/C(\\d+)/)?(\\d+)-(\\d+)-(\\d+)\\.png");
	private static final Pattern DTM = Pattern.compile("/traffic/(\\d+)/(\\d+)-(\\d+)-(\\d+)\\.dtm");
	private static final Pattern CITY = Pattern.compile("/trafficInfo/(\\d+)_(\\d+)\\.bin");
	private static final Pattern BLOCK = Pattern.compile("/api2/v2/coordadjust/(\\d+)/?");
	/** Zoom level whose tiles are the traffic cities. */
	static final int CITY_ZOOM = 8;
	/** Where a city's roads run, in its zoom-8 tile's pixels: two across and two down. */
	static final int[] ROAD_AT = { 72, 200 };

	static void install(StubServer s) {
		s.raw("/map/", ex -> tile(ex, false));
		s.raw("/anno/", ex -> tile(ex, true));
		s.raw("/traffic/", MapApi::trafficTile);
		s.raw("/trafficInfo/", MapApi::city);
		s.raw("/api2/v2/coordadjust/", MapApi::coordAdjust);
	}

	private static void notFound(HttpExchange ex) throws IOException {
		StubServer.reply(ex, 404, "text/plain", ("no such tile " + ex.getRequestURI().getPath()).getBytes("UTF-8"));
	}

	/** The colour of base tile z/x/y: red and green carry x and y modulo 16, blue the zoom. */
	public static int tileColor(int z, int x, int y) {
		return ((x % 16) * 16 + 8) << 16 | ((y % 16) * 16 + 8) << 8 | (z * 12 + 40);
	}

	/** The colour of the block an annotation tile shows at its centre. */
	public static int annoColor(int z, int x, int y) {
		return 0x202020 + ((x + y) % 4) * 0x101010;
	}

	/**
	 * Base tiles fill with their colour and a dark line on the top and left edges; annotation
	 * tiles are transparent but for a 32x32 block in the middle. The R/C folders must match.
	 */
	private static void tile(HttpExchange ex, boolean anno) throws IOException {
		Matcher m = TILE.matcher(ex.getRequestURI().getPath());
		if (!m.matches()) {
			notFound(ex);
			return;
		}
		int z = Integer.parseInt(m.group(1)), x = Integer.parseInt(m.group(5)), y = Integer.parseInt(m.group(6));
		boolean folders = m.group(2) != null;
		int factor = z >= 7 ? 1 << (z - 5) : 0;
		if (z != Integer.parseInt(m.group(4)) || x >= 1 << z || y >= 1 << z || folders != z >= 7
				|| folders && (Integer.parseInt(m.group(2)) != y / factor || Integer.parseInt(m.group(3)) != x / factor)) {
			notFound(ex);
			return;
		}
		int[] argb = new int[256 * 256];
		for (int j = 0; j < 256; j++) {
			for (int i = 0; i < 256; i++) {
				if (anno) {
					argb[j * 256 + i] = i >= 112 && i < 144 && j >= 112 && j < 144 ? 0xff000000 | annoColor(z, x, y) : 0;
				} else {
					argb[j * 256 + i] = 0xff000000 | (i == 0 || j == 0 ? 0x606060 : tileColor(z, x, y));
				}
			}
		}
		StubServer.reply(ex, 200, "image/png", png(256, 256, argb));
	}

	/** The link id of road k (0,1 across; 2,3 down) of city cx,cy. */
	public static int linkId(int cx, int cy, int k) {
		return (cx * 256 + cy) * 4 + k;
	}

	/** The state of a link now (1 free, 2 slow, 3 jammed); it changes every five minutes. */
	public static int state(int linkId) {
		return 1 + (int) ((linkId + System.currentTimeMillis() / 300000) % 3);
	}

	/**
	 * A traffic tile: the city roads that cross it, as links of two points in tile pixels. Below
	 * zoom 8 a tile holds no links.
	 */
	private static void trafficTile(HttpExchange ex) throws IOException {
		Matcher m = DTM.matcher(ex.getRequestURI().getPath());
		if (!m.matches() || !m.group(1).equals(m.group(2))) {
			notFound(ex);
			return;
		}
		int z = Integer.parseInt(m.group(1)), x = Integer.parseInt(m.group(3)), y = Integer.parseInt(m.group(4));
		ByteBuffer b = ByteBuffer.allocate(4 + 4 * 14).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(0);
		int count = 0;
		if (z >= CITY_ZOOM) {
			int shift = z - CITY_ZOOM, cx = x >> shift, cy = y >> shift;
			for (int k = 0; k < 4; k++) {
				// global pixel of the road at zoom z, less the tile's own origin
				long at = ((long) ((k < 2 ? cy : cx) * 256 + ROAD_AT[k % 2]) << shift) - (long) (k < 2 ? y : x) * 256;
				if (at < 0 || at >= 256) {
					continue;
				}
				b.putInt(linkId(cx, cy, k)).putShort((short) 2);
				if (k < 2) {
					b.putShort((short) 0).putShort((short) at).putShort((short) 255).putShort((short) at);
				} else {
					b.putShort((short) at).putShort((short) 0).putShort((short) at).putShort((short) 255);
				}
				count++;
			}
		}
		b.putInt(0, count);
		StubServer.reply(ex, 200, "application/octet-stream", java.util.Arrays.copyOf(b.array(), b.position()));
	}

	/** A city file: the state of each of the city's four roads. */
	private static void city(HttpExchange ex) throws IOException {
		Matcher m = CITY.matcher(ex.getRequestURI().getPath());
		if (!m.matches()) {
			notFound(ex);
			return;
		}
		int cx = Integer.parseInt(m.group(1)), cy = Integer.parseInt(m.group(2));
		ByteBuffer b = ByteBuffer.allocate(4 + 4 * 5).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(4);
		for (int k = 0; k < 4; k++) {
			b.putInt(linkId(cx, cy, k)).put((byte) state(linkId(cx, cy, k)));
		}
		StubServer.reply(ex, 200, "application/octet-stream", b.array());
	}

	/** How far the grid moves a fix at lon,lat, in degrees: {dLon, dLat}. */
	public static double[] offset(double lon, double lat) {
		return new double[] { 0.0045 + 0.0005 * Math.sin(Math.toRadians(lat * 10)),
				-0.0025 + 0.0005 * Math.cos(Math.toRadians(lon * 10)) };
	}

	/**
	 * The block of 8x8 sub-cells (1/64 degree of longitude by 1/96 of latitude) named by its id:
	 * per sub-cell, south to north and then west to east, the moved south-west corner (E6) and the
	 * other corners as offsets from it.
	 */
	private static void coordAdjust(HttpExchange ex) throws IOException {
		Matcher m = BLOCK.matcher(ex.getRequestURI().getPath());
		if (!m.matches()) {
			notFound(ex);
			return;
		}
		long id = Long.parseLong(m.group(1));
		long m1y = id / 100000, m1x = id / 100 % 1000, m2y = id / 10 % 10, m2x = id % 10;
		double west = 180 - m1x + m2x / 8.0;
		double south = (135 - m1y + m2y / 8.0) / 1.5;
		ByteBuffer b = ByteBuffer.allocate(64 * 20).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				double lon = west + j / 64.0, lat = south + i / 96.0;
				long[] sw = moved(lon, lat), se = moved(lon + 1 / 64.0, lat);
				long[] ne = moved(lon + 1 / 64.0, lat + 1 / 96.0), nw = moved(lon, lat + 1 / 96.0);
				b.putInt((int) sw[0]).putInt((int) sw[1]);
				b.putShort((short) (se[0] - sw[0])).putShort((short) (se[1] - sw[1]));
				b.putShort((short) (ne[0] - sw[0])).putShort((short) (ne[1] - sw[1]));
				b.putShort((short) (nw[0] - sw[0])).putShort((short) (nw[1] - sw[1]));
			}
		}
		StubServer.reply(ex, 200, "application/octet-stream", b.array());
	}

	private static long[] moved(double lon, double lat) {
		double[] off = offset(lon, lat);
		return new long[] { Math.round((lon + off[0]) * 1e6), Math.round((lat + off[1]) * 1e6) };
	}

	/** A plain RGBA PNG of the given pixels. */
	static byte[] png(int w, int h, int[] argb) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		img.setRGB(0, 0, w, h, argb, 0, w);
		return StubServer.png(img);
	}
}
