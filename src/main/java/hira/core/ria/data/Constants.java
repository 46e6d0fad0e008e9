/*
 * Shared constants for the rich-client data layer: model and dataset naming, row-state codes,
 * session and request attribute keys, per-system row caps, server-type names, and system code and
 * mode values. Dataset reads KEY_ROW_IDX from here.
 */
package hira.core.ria.data;

public interface Constants {

	/**
	 * The data model key name.
	 */
	public static final String MODEL_DTO = "outputData";

	/**
	 * The dataset variable naming rules prefix.
	 */
	public static final String PREFIX_AUTO_OUTPUT = "ds_";

	/**
	 * The default dataset name
	 */
	public static final String DEFAULT_DATASET_NAME = PREFIX_AUTO_OUTPUT + "output";

	/**
	 * XPlatform View (stylesheet) resource name.
	 * 
	 */
	public static final String XPLATFORM_VIEW = "xplatformViewByXData";

	/**
	 * DataSource Utility Constants
	 * 
	 */
	// fields
	public static final String KEY_ROW_TYPE = "ROW_TYPE";
	/**
	 * Dataset.toMapList stores each row's zero-based position under this key, for example "2" for
	 * the third row.
	 */
	public static final String KEY_ROW_IDX = "ROW_IDX";

	/**
	 * DataSource Utility Constants
	 * 
	 */
	// fields
	public static final String TYPE_CREATE = "C";
	/**
	 * Each short row-state code (C, U, D) is paired with a long name (INSERT, UPDATE, DELETE).
	 */
	public static final String ROW_TYPE_INSERT = "INSERT";
	public static final String TYPE_UPDATE = "U";
	public static final String ROW_TYPE_UPDATE = "UPDATE";
	public static final String TYPE_DELETE = "D";
	public static final String ROW_TYPE_DELETE = "DELETE";

	/**
	 * [Session Attribute Key] Key name of session attribute 'User Session'.
	 * 
	 */
	public static final String USER_SESSION = "userSession";

	/**
	 * [Session Attribute Key] Key name of session attribute 'Client IP'.
	 * 
	 */
	public static final String CLIENT_IP = "clientIp";

	/**
	 * The Request data key.
	 * 
	 */
	public static final String XDATA_REQUEST = "XDataRequest";

	/**
	 * The response data key.
	 */
	public static final String XDATA_RESPONSE = "XDataResponse";

	/**
	 * The request log key.
	 */
	public static final String XDATA_SECURE_LOG = "XDataSecureLog";

	/**
	 * The default parameter key.
	 */
	public static final String XDATA_PARAM = "XDataParam";

	/**
	 * Max Select Num
	 * 
	 */
	// AUTO 디폴트값
	public static final int MAX_SELECT_NUM = 3000;
	/**
	 * Per-system row caps. Each suffix matches a SYS_CODE value, and the AUTO default above is
	 * 3000.
	 */
	public static final int MAX_SELECT_NUM_IM = 3000;
	public static final int MAX_SELECT_NUM_RV = 5000;
	public static final int MAX_SELECT_NUM_AM = 50000;
	public static final int MAX_SELECT_NUM_PM = 50000;
	public static final int MAX_SELECT_NUM_BZ = 10000;
	public static final int MAX_SELECT_NUM_AQ = 50000;
	public static final int MAX_SELECT_NUM_KR = 50000;

	/**
	 * 업무서버 타입
	 * 
	 */
	public static final String SVR_TYPE_RV_DEV = "RVDEV";
	/**
	 * Server types join a system prefix and a mode, for example "RV" + "VER" gives "RVVER". KR and
	 * PM define only DEV and OP, and LOCAL has no mode.
	 */
	public static final String SVR_TYPE_RV_VER = "RVVER";
	public static final String SVR_TYPE_RV_OP = "RVOP";
	public static final String SVR_TYPE_KR_DEV = "KRDEV";
	public static final String SVR_TYPE_KR_OP = "KROP";
	public static final String SVR_TYPE_AM_DEV = "AMDEV";
	public static final String SVR_TYPE_AM_VER = "AMVER";
	public static final String SVR_TYPE_AM_OP = "AMOP";
	public static final String SVR_TYPE_IM_DEV = "IMDEV";
	public static final String SVR_TYPE_IM_VER = "IMVER";
	public static final String SVR_TYPE_IM_OP = "IMOP";	
	public static final String SVR_TYPE_CHC_DEV = "CHCDEV";
	public static final String SVR_TYPE_CHC_VER = "CHCVER";
	public static final String SVR_TYPE_CHC_OP = "CHCOP";	
	public static final String SVR_TYPE_SW_DEV = "SWDEV";
	public static final String SVR_TYPE_SW_VER = "SWVER";
	public static final String SVR_TYPE_SW_OP = "SWOP";
	public static final String SVR_TYPE_AUTH_DEV = "AUTHDEV";
	public static final String SVR_TYPE_AUTH_VER = "AUTHVER";
	public static final String SVR_TYPE_AUTH_OP = "AUTHOP";	
	public static final String SVR_TYPE_PM_DEV = "PMDEV";	
	public static final String SVR_TYPE_PM_OP = "PMOP";	
	public static final String SVR_TYPE_LOCAL = "LOCAL";
	public static final String SVR_TYPE_BZ_DEV = "BZDEV";
	public static final String SVR_TYPE_BZ_VER = "BZVER";
	public static final String SVR_TYPE_BZ_OP = "BZOP";
	public static final String SVR_TYPE_AQ_DEV = "AQDEV";
	public static final String SVR_TYPE_AQ_VER = "AQVER";
	public static final String SVR_TYPE_AQ_OP = "AQOP";
	

	/**
	 * Key names under which the system code, mode and number are stored.
	 */
	public static final String SYS_CODE = "sysCode";
	public static final String SYS_MODE = "sysMode";
	public static final String SYS_NO = "sysNo";
	public static final String RV_SYS_CODE = "rvSysCode";

	/**
	 * 업무System-code
	 */
	public static final String SYS_CODE_AM = "AM";
	public static final String SYS_CODE_IM = "IM";
	public static final String SYS_CODE_PM = "PM";
	public static final String SYS_CODE_RV = "RV";
	public static final String SYS_CODE_KR = "KR";
	public static final String SYS_CODE_CHC = "CHC";	
	public static final String SYS_CODE_SW = "SW";
	/**
	 * The AUTH system uses the code "CO", so its code does not match the AUTH prefix of its
	 * server-type names.
	 */
	public static final String SYS_CODE_AUTH = "CO";		
	public static final String SYS_CODE_BZ = "BZ";	
	public static final String SYS_CODE_AQ = "AQ";	

	/**
	 * 업무System Mode
	 */
	public static final String SYS_MODE_DEV = "DEV";
	/**
	 * These are the mode suffixes used in the SVR_TYPE names above.
	 */
	public static final String SYS_MODE_VER = "VER";
	public static final String SYS_MODE_OP = "OP";
	
	/**
	 * contentType
	 */
	public static final String CONTENT_TYPE = "platfomType";	
}
