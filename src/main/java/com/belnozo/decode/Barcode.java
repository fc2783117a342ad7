package com.belnozo.decode;

/**
 * Holds decoded barcode data along with {@code BarcodeID}
 *
 * @see BarcodeID
 */
public class Barcode implements DecodeResult {

    private String dataAsText;
    private int codeID;
    private byte[] rawData;

    /**
     * The arguments are kept as given: the raw array is not copied, and none of them is checked
     * for null.
     */
    public Barcode(String rxDataAsText, int rxCodeID, byte[] rxRawData) {
        dataAsText = rxDataAsText;
        codeID = rxCodeID;
        rawData = rxRawData;
    }

    @Override
    public BarcodeID getBarcodeID() {
        // The stored code is turned into an enum on every call, so an out-of-range code surfaces
        // here rather than in the constructor.
        return BarcodeID.fromOrdinal(codeID);
    }

    /* (non-Javadoc)
     * @see com.belnozo.decode.DecodeResult#getRawData()
     */
    @Override
    public byte[] getRawData() {
        return rawData;
    }

    /* (non-Javadoc)
     * @see com.belnozo.decode.DecodeResult#getText()
     */
    @Override
    public String getText() {
        return dataAsText;
    }

}
