package net.gartelix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import net.gartelix.aim.cardpresent.DeviceType;
import net.gartelix.aim.cardpresent.MarketType;
import net.gartelix.auth.MerchantAuthentication;

/**
 * The merchant account: the gateway environment, how requests are signed, and the retail details
 * (device and market type) that card transactions carry. postTransaction sends a transaction's
 * XML to the environment's gateway over HTTP and parses the reply; it blocks, so callers run it
 * off the main thread.
 */
public class Merchant implements Serializable {

    private static final long serialVersionUID = 1L;

    private Environment environment;
    private MerchantAuthentication merchantAuthentication;
    private DeviceType deviceType;
    private MarketType marketType;
    private boolean allowPartialAuth;

    private Merchant() {
    }

    public static Merchant createMerchant(Environment environment, MerchantAuthentication merchantAuthentication) {
        Merchant merchant = new Merchant();
        merchant.environment = environment;
        merchant.merchantAuthentication = merchantAuthentication;
        return merchant;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public MerchantAuthentication getMerchantAuthentication() {
        return merchantAuthentication;
    }

    public void setMerchantAuthentication(MerchantAuthentication merchantAuthentication) {
        this.merchantAuthentication = merchantAuthentication;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public MarketType getMarketType() {
        return marketType;
    }

    public void setMarketType(MarketType marketType) {
        this.marketType = marketType;
    }

    public boolean isAllowPartialAuth() {
        return allowPartialAuth;
    }

    public net.gartelix.mobile.Transaction createMobileTransaction(net.gartelix.mobile.TransactionType transactionType) {
        return net.gartelix.mobile.Transaction.createTransaction(this, transactionType);
    }

    public net.gartelix.mobile.Result<net.gartelix.mobile.Transaction> postTransaction(net.gartelix.mobile.Transaction transaction) {
        return net.gartelix.mobile.Result.createResult(post(transaction.toAuthNetPOSTString()));
    }

    public net.gartelix.aim.Result<net.gartelix.aim.Transaction> postTransaction(net.gartelix.aim.Transaction transaction) {
        return net.gartelix.aim.Result.createResult(post(transaction.toAuthNetPOSTString()));
    }

    /**
     * Posts the request XML and returns the reply's text, or null when the gateway cannot be
     * reached or answers with an HTTP error (the result then reads as an error).
     */
    private String post(String request) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(environment.getXmlPostUrl()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    reply.write(buffer, 0, count);
                }
            }
            return new String(reply.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
