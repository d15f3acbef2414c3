package coldfusion.scheduling;

import coldfusion.runtime.Struct;

/**
 * The settings of one scheduled task, by the names of the schedule tag's attributes.
 */
public class ScheduleTagData extends Struct {

	/**
	 * A server-wide task in the default group that is not paused.
	 */
	public static ScheduleTagData defaultMap() {
		ScheduleTagData data = new ScheduleTagData();
		data.put("group", "default");
		data.put("mode", "server");
		data.put("paused", false);
		return data;
	}
}
