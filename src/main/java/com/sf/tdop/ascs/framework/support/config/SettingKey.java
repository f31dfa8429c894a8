/*
 * Declares the known configuration keys as typed constants, each with an id and a group. Settings
 * uses the group to split the saved file into blocks and the id to order lines within a block.
 * Keys ending in "." act as prefixes; Settings appends a name to them to form a family of related
 * keys. KEYS is filled from ReflectUtils.findStaticFields. Because static fields are initialised
 * in textual order, every constant above it is already assigned when that call runs.
 */
package com.sf.tdop.ascs.framework.support.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.sf.tdop.ascs.framework.support.util.ReflectUtils;

import java.util.List;

/**
 * 
 * <b>功能：</b>系统配置项<BR>
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class SettingKey<T> extends AbstractKey<T> {

	// region dictionary

	public static final SettingKey<Boolean> OFFLINE = new SettingKey<>(Boolean.class, 0, "offline", "1");
	/**
	 * Group "1" collects the coordinator, cache-server, depot, post, worker and line entries.
	 */
	public static final SettingKey<String> COORDINATOR_HOST_TYPE = new SettingKey<>(String.class, 1,
			"coordinator.host.type", "1");
	public static final SettingKey<String> COORDINATOR_HOST = new SettingKey<>(String.class, 2, "coordinator.host",
			"1");
	public static final SettingKey<String> COORDINATOR_HOST_LAN = new SettingKey<>(String.class, 3,
			"coordinator.host.lan", "1");
	public static final SettingKey<String> CACHE_SERVER_HOST = new SettingKey<>(String.class, 4, "cache-server.host",
			"1");

	/**
	 * This entry reuses id 3 from COORDINATOR_HOST_LAN in the same group. Settings.save sorts on
	 * the id text joined with the key, so the key string decides the order between them.
	 */
	public static final SettingKey<String> DEPOT_CODE = new SettingKey<>(String.class, 3, "depot.no", "1");
	public static final SettingKey<String> WAREHOUSE_NAME = new SettingKey<>(String.class, 4, "depot.warehouse-name",
			"1");
	public static final SettingKey<String> POST_NO = new SettingKey<>(String.class, 5, "post.no", "1");
	public static final SettingKey<String> POST_CODE = new SettingKey<>(String.class, 6, "post.code", "1");
	public static final SettingKey<String> WORKER_NO = new SettingKey<>(String.class, 7, "worker.no", "1");
	public static final SettingKey<String> LINE_NAME = new SettingKey<>(String.class, 8, "line.name", "1");

	/**
	 * Group "2" holds the WCS connection. Settings converts any value stored under the Integer
	 * port into an int.
	 */
	public static final SettingKey<String> WCS_IP = new SettingKey<>(String.class, 1, "wcs.ip", "2");
	public static final SettingKey<Integer> WCS_PORT = new SettingKey<>(Integer.class, 2, "wcs.port", "2");
	/**
	 * Group "3" holds the RFID, dropping, cell and sortplan switches.
	 */
	public static final SettingKey<String> RFID_PORT_NAME = new SettingKey<>(String.class, 1, "rfid.port-name", "3");

	public static final SettingKey<Integer> DROPPING_OFFSET_MS = new SettingKey<>(Integer.class, 2,
			"dropping.offset-ms", "3");
	public static final SettingKey<Boolean> CELL_SHOWING_ENABLE = new SettingKey<>(Boolean.class, 3,
			"cell-showing.enable", "3");
	public static final SettingKey<Integer> TTL_OF_90INS_SECONDS = new SettingKey<>(Integer.class, 4,
			"90ins-ttl.seconds", "3");
	public static final SettingKey<Boolean> TRUNABLE_SORTPLAN_ENABLE = new SettingKey<>(Boolean.class, 5,
			"trurnable-sortplan.enable", "3");
	public static final SettingKey<String> SORTPLAN_CELL_STRATEGY = new SettingKey<>(String.class, 6,
			"sortplan-cell.strategy", "3");
	/**
	 * Shares id 6 with SORTPLAN_CELL_STRATEGY, so the two are ordered by key text when saved.
	 */
	public static final SettingKey<Integer> CELL_OF_IMAGE_BAG = new SettingKey<>(Integer.class, 6, "image-bag.cell",
			"3");

	/**
	 * Group "4" holds offline package limits. Settings.put turns non-numeric text for these
	 * Integer keys into 0.
	 */
	public static final SettingKey<Integer> OFFLINE_PACKAGE_MIN_COUNT = new SettingKey<>(Integer.class, 1,
			"offline-package.min-count", "4");
	public static final SettingKey<Integer> OFFLINE_PACKAGE_MAX_COUNT = new SettingKey<>(Integer.class, 2,
			"offline-package.max-count", "4");
	public static final SettingKey<Integer> OFFLINE_PACKAGE_TTL_DAYS = new SettingKey<>(Integer.class, 3,
			"offline-package.ttl-days", "4");

	/**
	 * MANAGED_CELLS is a String entry and is stored as given.
	 */
	public static final SettingKey<String> MANAGED_CELLS = new SettingKey<>(String.class, 6, "managed.cells", "5");
	
	/**
	 * A prefix key. For example, Settings.set(PRINTER, "A", v) stores under "printer.A" with id 2
	 * and group "6".
	 */
	public static final SettingKey<String> PRINTER = new SettingKey<>(String.class, 1, "printer.", "6");
	/**
	 * "printer.channel" also starts with "printer.", so Settings.getAll(PRINTER) returns it with
	 * the named printers.
	 */
	public static final SettingKey<String> PRINTER_CHANNEL = new SettingKey<>(String.class, 0, "printer.channel", "6");
	/**
	 * Also a prefix, and itself under "printer.". For example, name "5" gives key "printer.cell.5"
	 * with id 3.
	 */
	public static final SettingKey<String> PRINTER_CELL = new SettingKey<>(String.class, 2, "printer.cell.", "6");
	
	/**S3 在线地址*/ 
	public static final SettingKey<String> S3_ONLINE_IP = new SettingKey<>(String.class, 12, "3s.online-ip", "7");
	/**
	 * Group "7" holds the online address and group "8" the offline one. Each saves as its own
	 * block.
	 */
	public static final SettingKey<Integer> S3_ONLINE_PORT = new SettingKey<>(Integer.class, 13, "3s.online-port", "7");
	/**S3 离线地址*/ 
	public static final SettingKey<String> S3_OFFLINE_IP = new SettingKey<>(String.class, 14, "3s.offline-ip", "8");
	/**
	 * An Integer port; Settings.put stores non-numeric text as 0.
	 */
	public static final SettingKey<Integer> S3_OFFLINE_PORT = new SettingKey<>(Integer.class, 15, "3s.offline-port","8");
	
	/**线体名称对应格口（前缀键）*/
	public static final SettingKey<Integer> ZF_LINE_NAME_CELL = new SettingKey<>(Integer.class, 1 ,"zf.line.name-cell.","9");

	// endregion

	// region private property

	private final static List<SettingKey> KEYS = ReflectUtils.findStaticFields(SettingKey.class);

	/**
	 * Scans the declared constants by key string. For example, "wcs.port" returns WCS_PORT with
	 * type Integer. Any unknown string gets a new String-typed key with id Integer.MAX_VALUE and
	 * group "Z". That new key is not added to KEYS, but it still equals any other key with the
	 * same text.
	 */
	public static SettingKey<?> valueOf(String key) {
		return KEYS.stream().filter(p -> p.key().equals(key)).findFirst()
				.orElse(new SettingKey<>(String.class, Integer.MAX_VALUE, key, "Z"));
	}

	// endregion

	// region constructor

	public SettingKey(Class<T> clazz, String key) {
		// AbstractKey sets the id to Integer.MAX_VALUE and the name to the key.
		super(clazz, key, "Z");
	}

	/**
	 * The name is copied from the key.
	 */
	public SettingKey(Class<T> clazz, int id, String key, String group) {
		super(clazz, id, key, group);
	}

	// endregion
}
