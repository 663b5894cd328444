/*
 * Base view for the my-coins screen, which receives the user's integral data and its intro text
 * through separate setters.
 */
package cn.melvirio.totorodetective.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.totorodetective.bean.UserIntegral;
import cn.melvirio.totorodetective.bean.UserIntegralIntro;

/**
 * 我的金币
 */
public interface UserIntegralView extends IBaseView {

	void setUserIntegral(UserIntegral data);

	void setUserIntegralIntro(UserIntegralIntro data);
}
