/*
 * Holds a partner login token plus a map of extra login data. The full constructor seeds the map
 * with the real-name status and the age under two fixed keys. Every shorter constructor chains
 * into it, defaulting the status to PPI_UNKNOWN and the age to 0. toJson serialises only the map,
 * so the token is never part of the JSON.
 */
package com.fenterex.lib.bean;

import com.belviren.NativeBridge;

import java.util.HashMap;

import org.json.JSONObject;

public class PartnerLoginBean {

    public static final int PPI_HAVE_REAL_NAME = 1;
    public static final int PPI_NO_REAL_NAME = 2;
    public static final int PPI_UNKNOWN = 3;
    private final HashMap<String, Object> pdata = new HashMap<>();
    private final String ptoken;

    public PartnerLoginBean() {
        this(null);
    }

    public PartnerLoginBean(int ppi) {
        this(ppi, 0);
    }

    public PartnerLoginBean(int ppi, int ppiAge) {
        this(null, ppi, ppiAge);
    }

    public PartnerLoginBean(String ptoken) {
        this(ptoken, PPI_UNKNOWN);
    }

    public PartnerLoginBean(String ptoken, int ppi) {
        this(ptoken, ppi, 0);
    }

    public PartnerLoginBean(String ptoken, int ppi, int ppiAge) {
        pdata.put(NativeBridge.decode(new byte[]{}, new byte[]{}), ppi);
        pdata.put(NativeBridge.decode(new byte[]{}, new byte[]{}), ppiAge);
        this.ptoken = ptoken;
    }

    public Object get(String key) {
        return pdata.get(key);
    }

    public String getPtoken() {
        return ptoken;
    }

    /**
     * Putting an existing key overwrites its value, including the two seeded entries.
     */
    public PartnerLoginBean put(String key, Object value) {
        pdata.put(key, value);
        return this;
    }

    /**
     * The output holds only the map entries; read the token separately with getPtoken.
     */
    public String toJson() {
        return new JSONObject(pdata).toString();
    }
}
