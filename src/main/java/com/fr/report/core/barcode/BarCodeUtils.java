/*
 * Maps the integer barcode types kept in a BarcodeAttr to display names and to Barbecue barcodes.
 * getBarcodeImpl hands the attr's type to createBarcode, which first checks the data of the
 * numeric types with checkDigits. It then applies the attr's bar sizes, text flag and font, and
 * wraps the barcode in a BarcodeImpl for painting. The codes are positions in NAMES, so a new type
 * needs a constant, a name at the same index and a case in createBarcode.
 */
package com.fr.report.core.barcode;

import com.fr.base.FRFont;
import com.fr.report.cellElement.BarcodeAttr;

import net.sourceforge.barbecue.Barcode;
import net.sourceforge.barbecue.BarcodeException;
import net.sourceforge.barbecue.BarcodeFactory;

/**
 * The barcode types of BarcodeAttr: their codes (0, 1, 2 ... in the order of the list), their
 * names, and the barcode of a piece of data in one of them.
 */
public class BarCodeUtils {

    public static final int CODE39 = 0;
    public static final int CODE128 = 1;
    public static final int CODE128A = 2;
    public static final int CODE128B = 3;
    public static final int CODE128C = 4;
    public static final int CODABAR = 5;
    public static final int EAN13 = 6;
    public static final int EAN128 = 7;
    public static final int UPCA = 8;
    public static final int INT2OF5 = 9;
    public static final int STD2OF5 = 10;
    public static final int PDF417 = 11;
    public static final int POSTNET = 12;
    public static final int USPS = 13;
    public static final int SSCC18 = 14;
    public static final int GTIN = 15;

    /**
     * Indexed by the type codes above, so NAMES[EAN13] is the name of code 6. The array's length
     * also fixes how many codes getAllSupportedBarCodeTypeArray lists.
     */
    private static final String[] NAMES = {"Code 39", "Code 128", "Code 128A", "Code 128B", "Code 128C",
            "Codabar", "EAN-13", "EAN-128", "UPC-A", "Interleaved 2 of 5", "Standard 2 of 5", "PDF417",
            "PostNet", "USPS", "SSCC-18", "GTIN"};

    private BarCodeUtils() {
    }

    /**
     * The codes of all the types, as Integers in code order.
     */
    public static Object[] getAllSupportedBarCodeTypeArray() {
        // With 16 names this gives the Integers 0 to 15, the same values as the constants.
        Object[] types = new Object[NAMES.length];
        for (int i = 0; i < types.length; i++) {
            types[i] = new Integer(i);
        }
        return types;
    }

    public static String getBarCodeTypeName(int type) {
        // A code outside the list is named by its number, so type 20 shows as 20 rather than
        // failing.
        return type >= 0 && type < NAMES.length ? NAMES[type] : String.valueOf(type);
    }

    /**
     * The barcode of the data in the attr's type, bar width and height, with or without its text.
     * Data that the type cannot encode throws a BarcodeException that says why.
     */
    public static BarcodeImpl getBarcodeImpl(BarcodeAttr attr, String data) throws BarcodeException {
        // Null data is treated as empty, which checkDigits rejects for the numeric types; the
        // other types receive the empty string as it is.
        Barcode barcode = createBarcode(attr.getType(), data == null ? "" : data);
        barcode.setBarWidth(attr.getBarWidth());
        barcode.setBarHeight(attr.getBarHeight());
        barcode.setDrawingText(attr.isDrawingText());
        // headless, Barbecue has no default font and draws no text
        barcode.setFont(FRFont.getInstance());
        return new BarcodeImpl(barcode);
    }

    private static Barcode createBarcode(int type, String data) throws BarcodeException {
        switch (type) {
            case CODE39:
                return BarcodeFactory.createCode39(data, false);
            case CODE128:
                return BarcodeFactory.createCode128(data);
            case CODE128A:
                return BarcodeFactory.createCode128A(data);
            case CODE128B:
                return BarcodeFactory.createCode128B(data);
            case CODE128C:
                return BarcodeFactory.createCode128C(checkDigits(type, data));
            case CODABAR:
                return BarcodeFactory.createCodabar(data);
            case EAN13:
                return BarcodeFactory.createEAN13(checkDigits(type, data));
            case EAN128:
                return BarcodeFactory.createEAN128(data);
            case UPCA:
                return BarcodeFactory.createUPCA(checkDigits(type, data));
            case INT2OF5:
                return BarcodeFactory.createInt2of5(checkDigits(type, data));
            case STD2OF5:
                return BarcodeFactory.createStd2of5(checkDigits(type, data));
            case PDF417:
                return BarcodeFactory.createPDF417(data);
            case POSTNET:
                return BarcodeFactory.createPostNet(checkDigits(type, data));
            case USPS:
                return BarcodeFactory.createUSPS(data);
            case SSCC18:
                return BarcodeFactory.createSSCC18(data);
            case GTIN:
                return BarcodeFactory.createGlobalTradeItemNumber(data);
            default:
                // Unknown codes fail with the same exception type as unencodable data, so callers
                // handle both in one place.
                throw new BarcodeException("Unknown barcode type: " + type);
        }
    }

    /**
     * The data of a numeric type must be digits only.
     */
    private static String checkDigits(int type, String data) throws BarcodeException {
        // For EAN-13 and the data 12A4 this throws with the message EAN-13 takes digits only:
        // "12A4", naming the type through getBarCodeTypeName.
        if (data.length() == 0 || !data.matches("[0-9]+")) {
            throw new BarcodeException(getBarCodeTypeName(type) + " takes digits only: \"" + data + "\"");
        }
        return data;
    }
}
