package com.pax.dal;

import com.pax.dal.entity.DUKPTResult;
import com.pax.dal.entity.EAlgorithmType;
import com.pax.dal.entity.ECheckMode;
import com.pax.dal.entity.RSAKeyInfo;
import com.pax.dal.entity.RSARecoverInfo;
import com.pax.dal.exceptions.PedDevException;

/**
 * Every key call reports failure through PedDevException; only setInputPinListener declares none.
 * All group and key indices are Java bytes, signed from -128 to 127, so a slot such as 200 is
 * passed as (byte) 200, which reads as -56 on the Java side.
 */
public interface IPedKeyIsolationMixedManager {
    /**
     * Injects a key block.
     *
     * @param groupIndex INPUT  group index
     * @param keyIndex INPUT  key index in the specific group
     * @param srcGroupIndex INPUT  group index which is used to decrypt key
     * @param srcKeyIndex INPUT  key index which is used to decrypt key
     * @param keyBlock INPUT  a block for key injection
     * @throws PedDevException some exception occurred when load the block
     */
    void injectKeyBlock(byte groupIndex, byte keyIndex,
                        byte srcGroupIndex, byte srcKeyIndex, byte[] keyBlock) throws PedDevException;
    /**
     * Generates a PIN block.
     *
     * @param keyIndex INPUT  Key index.
     * @param expectPinLen INPUT  Expected PIN lengths.
     * @param dataIn INPUT  Input data for the PIN block.
     * @param mode INPUT  PIN block mode.
     * @param timeoutMs INPUT  The time out value for input pin.
     * @return pinBlock
     * @throws PedDevException some exception occurred when generating the PIN block
     */
    byte[] getPinBlock(byte keyIndex, String expectPinLen, byte[] dataIn, byte mode, int timeoutMs) throws PedDevException;
    /**
     * encrypts or decrypts data by DES algorithm.
     *
     * @param srcKeyIndex INPUT  The specified key index to encrypt/decrypt data
     * @param data INPUT  Buffer to store data for encrypting/decrypting
     * @param mode INPUT  encrypt/decrypt mode
     * @return buffer used to store the output data.
     * @throws PedDevException some exception occurred when calculating
     */
    byte[] calcDes(byte srcKeyIndex, byte[] data, byte mode) throws PedDevException;


    void writeKey(byte destGroupIndex, byte destKeyIndex, byte srcGroupIndex, byte srcKeyIndex, byte[] srcKeyValue, ECheckMode checkMode, byte[] checkValue) throws PedDevException;

    RSARecoverInfo RSARecover(byte keyIndex, byte[] data) throws PedDevException;

    byte[] calcAes(byte keyIndex, byte[] iv, byte[] data, byte mode) throws PedDevException;

    /**
     * The AES DUKPT calls take an EAlgorithmType, while the DES DUKPT calls (calcDUKPTDes,
     * getDUKPTMac, getDUKPTPin) take none.
     */
    DUKPTResult calcAesDUKPTData(byte groupIndex, byte keyVariantType, byte[] iv, byte[] data, EAlgorithmType algorithmType, byte mode)
            throws PedDevException;

    DUKPTResult calcDUKPTDes(byte groupIndex, byte keyVariantType, byte[] iv, byte[] data, byte mode) throws PedDevException;

    byte[] calcDesExMode(byte keyIndex, byte[] iv, byte[] data, byte mode) throws PedDevException;

    void deriveKeyBySecureData(byte srcKeyType, byte srcKeyIndex, byte destKeyType, byte destKeyIndex, byte secureDataType, byte[] secureData, byte mode) throws PedDevException;

    void eraseAppKeys(int appId) throws PedDevException;

    void eraseKey(byte keyType, byte keyIndex) throws PedDevException;

    /**
     * modulusBits is a short, so sizes up to 32767 fit; 2048 or 4096 pass unchanged.
     */
    void genRsaKey(byte publicKeyIndex, byte privateKeyIndex, byte exponent, short modulusBits, byte mode) throws PedDevException;

    DUKPTResult getAesDUKPTMac(byte groupIndex, byte[] data, EAlgorithmType algorithmType, byte mode) throws PedDevException;

    /**
     * timeoutMs is a long here but an int in both getPinBlock overloads and getDUKPTPin, so one
     * timeout variable cannot feed every PIN call without a cast.
     */
    DUKPTResult getAesDUKPTPin(byte groupIndex, String expectPinLen, byte[] dataIn, EAlgorithmType algorithmType, byte mode, long timeoutMs)
            throws PedDevException;

    byte[] getDUKPTKsn(byte groupIndex) throws PedDevException;

    DUKPTResult getDUKPTMac(byte groupIndex, byte[] data, byte mode) throws PedDevException;

    DUKPTResult getDUKPTPin(byte groupIndex, String expectPinLen, byte[] dataIn, byte mode, int timeoutMs) throws PedDevException;

    byte[] getKCV(byte keyType, byte keyIndex, byte mode, byte[] data) throws PedDevException;

    byte[] getMac(byte keyIndex, byte[] data, byte mode) throws PedDevException;

    byte[] getMacAes(byte keyIndex, byte[] data, byte mode) throws PedDevException;

    /**
     * This overload only adds an int options argument; the other parameters keep the same order
     * and types as the shorter getPinBlock.
     */
    byte[] getPinBlock(byte keyIndex, String expectPinLen, byte[] dataIn, byte mode, int timeoutMs, int options) throws PedDevException;

    void incDUKPTKsn(byte groupIndex) throws PedDevException;

    RSAKeyInfo readRSAKey(byte keyIndex) throws PedDevException;

    void setInputPinListener(IPed$IPedInputPinListener listener);

    /**
     * checkMode is a raw byte here, whereas writeKey and writeTIK take an ECheckMode.
     */
    void writeAesDUKPTTIK(byte groupIndex, byte srcKeyIndex, byte[] keyValue, byte[] ksn, byte checkMode, byte[] checkValue) throws PedDevException;

    void writeAesKey(byte srcKeyType, byte srcKeyIndex, byte destKeyType, byte destKeyIndex, byte[] keyValue, byte checkMode, byte[] checkValue) throws PedDevException;

    /**
     * Extends writeKey with extraData and a mode byte; the shared parameters keep their order.
     */
    void writeKeyEx(byte destGroupIndex, byte destKeyIndex, byte srcGroupIndex, byte srcKeyIndex, byte[] srcKeyValue, ECheckMode checkMode, byte[] checkValue, byte[] extraData, byte mode)
            throws PedDevException;

    void writeRSAKey(byte keyIndex, RSAKeyInfo keyInfo) throws PedDevException;

    void writeTIK(byte groupIndex, byte srcKeyIndex, byte[] keyValue, byte[] ksn, ECheckMode checkMode, byte[] checkValue) throws PedDevException;
}
