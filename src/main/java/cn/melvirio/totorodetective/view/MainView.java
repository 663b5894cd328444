package cn.melvirio.totorodetective.view;

/**
 * 首页（版本更新、城市列表）
 */
public interface MainView extends CityListView {
}
