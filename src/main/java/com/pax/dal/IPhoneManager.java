package com.pax.dal;

import android.telephony.PhoneStateListener;

import com.pax.dal.entity.OperatorInfo;
import com.pax.dal.exceptions.PhoneDevException;

import java.util.List;

/**
 * @ingroup ThePhoneInterface
 * 
 */
public interface IPhoneManager {

    /**
     * To judge if it is dual sim card.
     */
    boolean isDualSim() throws PhoneDevException;


    /**
     * The outcome comes back both as a boolean and through PhoneDevException, so callers have to
     * check both. Neither this nor getPreferredNetworkType takes a slot index, unlike the roaming
     * and network selection calls, so a dual-SIM caller cannot aim it at one SIM.
     */
    boolean setPreferredNetworkType(int phoneNetworkType) throws PhoneDevException;

    /**
     * Takes no slot index, like setPreferredNetworkType.
     */
    int getPreferredNetworkType() throws PhoneDevException;

    /**
     * To get SIM Info, for single sim or dual sim
     *
     * @return the array of SIM information
     */
    String[] getSIMInfo() throws PhoneDevException;


    /**
     * Returns nothing, unlike setNetworkSelectionModeManual, which returns a boolean. Failure here
     * therefore shows up only as a PhoneDevException.
     */
    void setNetworkSelectionModeAutomatic(int indexSlot) throws PhoneDevException;

    /**
     * @eModule
     * @param indexSlot
     * @param operatorInfo
     * @throws PhoneDevException
     */
    boolean setNetworkSelectionModeManual(int indexSlot,OperatorInfo operatorInfo) throws PhoneDevException;


    /**
     * get sim subscriber id of the SIM in the given slot
     *
     * @param indexSlot
     *            the slot index of SIM
     * @see android.telephony.TelephonyManager
     */
    String getSubscriberId(int indexSlot) throws PhoneDevException;

    /**
     * To get SIM info, specify terminal slot index
     *
     * @param indexSlot
     *            the slot index of SIM card
     * @return array SIM info of specific SIM on the terminal slot
     */
    String[] getSIMInfoWithSlotId(int indexSlot) throws PhoneDevException;



    /**
     * @brief Get if data roaming is enabled/disabled
     * @eModule
     * @param indexSlot SIM slot index
     * @return True if the data roaming is enabled.，False if the data roaming
     *         is disabled.
     */
    boolean getDataRoamingEnabled(int indexSlot) throws PhoneDevException;

    /**
     * @brief Enable/disable data roaming
     * @param indexSlot SIM slot index
     * @param enable true to enable, false to disable
     */
    void setDataRoamingEnabled(int indexSlot, boolean enable) throws PhoneDevException;

    /**
     * @brief Get SIM card lock status
     */
    boolean isSimCardLock(int indexSlot) throws  PhoneDevException;

    /**
     * @brief Get subscription id via slot index
     * @param indexSlot SIM slot index
     * @return subscription ids
     */
    int[] getSubId(int indexSlot) throws  PhoneDevException;

    /**
     * @brief Get scan results in all cell networks
     * @param indexSlot SIM slot index
     * @return operator info of Cell network scan
     */
    List<OperatorInfo> getCellNetworkScanResults(int indexSlot) throws  PhoneDevException;

    /**
     * @brief Enable/disable Airplane mode
     * @param isOpen if true, enable; otherwise disable
     */
    void enableAirplaneMode(boolean isOpen) throws PhoneDevException;

    /**
     * @brief Get if Airplane mode is enabled
     * @return return result of airplane mode status。 True means enable, false means disable。
     */
    boolean isAirplaneModeEnable() throws PhoneDevException;



    /**
     * @brief 设置数据卡
     * @param subId SubscriberId
     */
    void setDefaultDataSubId(int subId) throws  PhoneDevException;

    /**
     * @brief 设置云卡策略信息
     * @param json strategy info
     */
    void updateShareProfile(String json) throws PhoneDevException;

    /**
     * @brief 开启云卡和e卡服务
     * @param listener 回调接口
     */
    void turnOnVSimAndESimService(IPhoneManager$IVSimAndESimListener listener) throws PhoneDevException;

    /**
     * @brief 关闭云卡和e卡服务
     * @param listener 回调接口
     */
    void turnOffVSimAndESimService(IPhoneManager$IVSimAndESimListener listener) throws PhoneDevException;

    /**
     * @brief 获取云卡和e卡服务状态信息
     * @param listener 回调接口
     */
    void getVSimAndESimServiceState(IPhoneManager$IVSimAndESimListener listener) throws PhoneDevException;

    /**
     * @brief 数据在线 (已经废弃)
     */
    @Deprecated
    void turnOnVSimData() throws PhoneDevException;
    /**
     * @brief 数据下线 (已经废弃)
     */
    @Deprecated
    void turnOffVSimData() throws PhoneDevException;
    /**
     * @brief 云卡数据是否使用 (已经废弃)
     */
    @Deprecated
    boolean isVSimDataInUse() throws PhoneDevException;

    /**
     * Listener phone state，such as phone number or coverage
     *
     */
    void listenPhoneState(PhoneStateListener listener, int event,int subscriptionId) throws  PhoneDevException;

    /**
     * @brief 开启或关闭 VOLTE 功能
     * @param isEnable true 开启，false 关闭
     */
    void enableVoLteMode(boolean isEnable) throws PhoneDevException;

    /**
     * @brief 设置UICC模式
     * @param mode UICC模式
     */
    void setUiccMode(String mode) throws PhoneDevException;

    /**
     * @brief 获取UICC模式
     * @return UICC模式
     */
    String getUiccMode() throws PhoneDevException;
}
