/*
 * Version view that receives the city list and is told the area id after an area switch succeeds.
 */
package cn.melvirio.totorodetective.view;

import cn.melvirio.aframework.view.IVersionView;
import cn.melvirio.totorodetective.bean.CityList;

import java.util.List;

/**
 * 城市列表
 */
public interface CityListView extends IVersionView {

	void setCityList(List<CityList> datas);

	void changeAreaSuccess(String area_id);
}
