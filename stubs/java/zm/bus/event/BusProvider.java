// Stand-in for the maker's zm.bus.event library (not served by any registry): the app-wide Otto bus.
package zm.bus.event;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public final class BusProvider {

	private static final Bus BUS = new Bus(ThreadEnforcer.MAIN);

	private BusProvider() {
	}

	public static Bus getInstance() {
		return BUS;
	}
}
