/*
 * Compile-time constants: two request endpoints, each formed by appending an action name to a
 * single base address, and a set of app-type labels. The labels' values are Chinese strings, so
 * any comparison against them needs exactly these characters.
 */
package common.launcher;

public class UrlConfig {

	/**
	 * Both endpoint constants are joined to this value when the class is initialized, so a host or
	 * port change here moves both of them.
	 */
	private static final String BASE_URL = "http://android.launcher.example:12508/client/";

	/**
	 * 直接请求程序更新列表的api
	 */
	public static final String ACTION_GET_UPDATELIST = BASE_URL + "getLearnAllApp";

	/**
	 * 直接请求获取单独app的信息
	 */
	public static final String ACTION_GET_SINGLEAPP = BASE_URL + "getLearnOneApp";

	/**
	 * 应用类型：幼儿
	 */
	public static final String PARAMS_INFANT ="幼儿";

	/**
	 * 应用类型：词典
	 */
	public static final String PARAMS_EDUCATION_CIDIAN ="词典";

	/**
	 * 应用类型：同步
	 */
	public static final String PARAMS_EDUCATION_TONGBU ="同步";

	/**
	 * 应用类型：英语
	 */
	public static final String PARAMS_EDUCATION_YINGYU ="英语";

	/**
	 * 应用类型：语文
	 */
	public static final String PARAMS_EDUCATION_YUWEN ="语文";

	/**
	 * 应用类型：数学
	 */
	public static final String PARAMS_EDUCATION_SHUXUE ="数学";

	/**
	 * 应用类型：手势
	 */
	public static final String PARAMS_CAMERA ="手势";

	/**
	 * 应用类型：互动
	 */
	public static final String PARAMS_HANDLE ="互动";

	/**
	 * 应用类型：应用
	 */
	public static final String PARAMS_OTHER ="应用";
}
