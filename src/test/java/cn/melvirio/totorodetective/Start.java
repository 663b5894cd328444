package cn.melvirio.totorodetective;

import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;

import cn.melvirio.totorodetective.app.MyApplication;

import org.junit.Test;

import java.util.concurrent.Callable;

/**
 * Starts the app as the phone does (the real MyApplication and the launcher MainActivity, location stand-in on)
 * against the backend stand-in, and prints what the screen shows. Run: mvn -q test -Dtest=Start
 */
public class Start extends AppJobs {

	@Test
	public void start() {
		final MainActivity main = start(MainActivity.class);
		waitUntil("the home goods list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				RecyclerView list = findList(main.findViewById(R.id.fl_main_fragment));
				return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 1;
			}
		});
		System.out.println("== city: " + MyApplication.city + " (chosen: " + MyApplication.local_city_name + ")");
		int[] tabs = {R.id.btn_main_tab1, R.id.btn_main_tab2, R.id.btn_main_tab3, R.id.btn_main_tab4};
		for (int id : tabs) {
			RadioButton tab = main.findViewById(id);
			if (tab.isChecked()) {
				System.out.println("== tab: " + tab.getText());
			}
		}
		android.support.v4.view.ViewPager banner = main.findViewById(R.id.bannerViewPager);
		System.out.println("== banner: " + (banner == null || banner.getAdapter() == null ? 0 : banner.getAdapter().getCount()) + " images");
		System.out.println("== screen:");
		for (String text : texts(main)) {
			System.out.println(text);
		}
	}

	private static RecyclerView findList(android.view.View view) {
		if (view instanceof RecyclerView) {
			return (RecyclerView) view;
		}
		if (view instanceof android.view.ViewGroup && view.getVisibility() == android.view.View.VISIBLE) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				RecyclerView found = findList(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
