/*
 * Holds string keys under the lang.rms.monitor.charger prefix: one per charger fault or state,
 * plus two for suggested solutions, each with a Chinese comment naming the condition.
 * ChargerFaultCode stores these keys as its event text and solution, so changing a value here
 * changes which localized entry a fault points to. The class holds only the keys, not translated
 * text, and keeps no state.
 */
package com.lannetro.simulation.equipment.charger.model;

/**
 * 国际化常量类
 */
public final class I18NConstant {

    /**
     * The private constructor, together with the final class, means the class cannot be
     * instantiated from outside or extended; it is used only through its static constants.
     */
    private I18NConstant(){}

    /** 错误解决方案*/
    public static final String MONITOR_CHARGER_ERROR_SOLUTION = "lang.rms.monitor.charger.errorSolution";
    /** 告警解决方案*/
    public static final String MONITOR_CHARGER_WARNING_SOLUTION = "lang.rms.monitor.charger.warningSolution";

    /** rms通信中断*/
    public static final String MONITOR_CHARGER_RMS_COMMUNICATION_INTERRUPTED = "lang.rms.monitor.charger.rmsCommunicationInterrupted";
    /** can通信中断*/
    public static final String MONITOR_CHARGER_CAN_COMMUNICATION_INTERRUPTED = "lang.rms.monitor.charger.canCommunicationInterrupted";
    /** 屏幕通信中断*/
    public static final String MONITOR_CHARGER_SCREEN_COMMUNICATION_INTERRUPTED = "lang.rms.monitor.charger.screenCommunicationInterrupted";
    /** rms数据异常*/
    public static final String MONITOR_CHARGER_RMS_DATA_ABNORMAL = "lang.rms.monitor.charger.rmsDataAbnormal";
    /** rms指令异常*/
    public static final String MONITOR_CHARGER_RMS_INSTRUCTION_EXCEPTION = "lang.rms.monitor.charger.rmsInstructionException";
    /** 叉车推车器急停*/
    public static final String MONITOR_CHARGER_FORKLIFT_PUSHER_EMERGENCY_STOP = "lang.rms.monitor.charger.forkliftPusherEmergencyStop";
    /** 叉车推车器伸缩传感器检测异常*/
    public static final String MONITOR_CHARGER_FORKLIFT_EXTENSION_SENSOR_DETECTS_ABNORMALITY = "lang.rms.monitor.charger.forkliftExtensionSensorDetectsAbnormality";
    /** 充电模块超温*/
    public static final String MONITOR_CHARGER_CHARGING_MODULE_OVER_TEMPERATURE = "lang.rms.monitor.charger.chargingModuleOverTemperature";
    /** 充电桩自动模式下电流为0*/
    public static final String MONITOR_CHARGER_CHARGING_CURRENT_IN_AUTOMATIC_MODE_IS_ZERO = "lang.rms.monitor.charger.chargingCurrentInAutomaticModeIsZero";
    /** 充电站wu2告警状态*/
    public static final String MONITOR_CHARGER_CHARGING_STATION_WU2_WARNING_STATUS = "lang.rms.monitor.charger.chargingStationWu2WarningStatus";
    /** 充电站wu3报错状态*/
    public static final String MONITOR_CHARGER_CHARGING_STATION_WU3_ERROR_STATUS = "lang.rms.monitor.charger.chargingStationWu3ErrorStatus";
    /** 充电站不可用*/
    public static final String MONITOR_CHARGER_CHARGING_STATION_UNAVAILABLE = "lang.rms.monitor.charger.chargingStationUnavailable";
    /** 充电站断开连接*/
    public static final String MONITOR_CHARGER_CHARGING_STATION_DISCONNECTED = "lang.rms.monitor.charger.chargingStationDisconnected";
    /** 充电站已离线*/
    public static final String MONITOR_CHARGER_CHARGING_STATION_OFFLINE = "lang.rms.monitor.charger.chargingStationOffline";
}
