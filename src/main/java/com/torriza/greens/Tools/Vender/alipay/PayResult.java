/*
 * Parses the text form of an Alipay answer into its resultStatus and result fields. The memo field
 * is matched but not kept.
 */
package com.torriza.greens.Tools.Vender.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An Alipay answer in its text form: resultStatus={...};memo={...};result={...}
 */
public class PayResult {

    /**
     * A value runs lazily up to the first closing brace that is followed by the next field name or
     * by the end, so it may itself contain braces or semicolons. DOTALL lets it span lines.
     */
    private static final Pattern FIELD = Pattern.compile(
            "(resultStatus|memo|result)=\\{(.*?)\\}(?=;(?:resultStatus|memo|result)=\\{|$)", Pattern.DOTALL);

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        // A null answer leaves both fields null, as does a field missing from the text.
        if (rawResult == null) return;
        Matcher m = FIELD.matcher(rawResult);
        while (m.find()) {
            // If a field repeats, the last match wins.
            if (m.group(1).equals("resultStatus")) resultStatus = m.group(2);
            else if (m.group(1).equals("result")) result = m.group(2);
        }
    }

    /**
     * "9000" paid, "8000" being confirmed, anything else not paid.
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
