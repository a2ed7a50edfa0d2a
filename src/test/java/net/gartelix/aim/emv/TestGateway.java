package net.gartelix.aim.emv;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

import net.gartelix.Environment;
import net.gartelix.Merchant;
import net.gartelix.aim.cardpresent.DeviceType;
import net.gartelix.aim.cardpresent.MarketType;
import net.gartelix.auth.PasswordAuthentication;

/**
 * The payment gateway stand-in alone (standin.GatewayHandler at /gateway on a free local port),
 * with the client pointed at it through the net.gartelix.gateway property, and a merchant it knows.
 */
final class TestGateway {

    static final String LOGIN = "emv-merchant";
    static final String PASSWORD = "emv-secret";

    private static HttpServer server;

    private TestGateway() {
    }

    static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/gateway", new standin.GatewayHandler(LOGIN, PASSWORD));
            server.start();
        }
        System.setProperty("net.gartelix.gateway", "http://127.0.0.1:" + server.getAddress().getPort() + "/gateway");
    }

    static Merchant merchant() {
        Merchant merchant = Merchant.createMerchant(Environment.SANDBOX,
                PasswordAuthentication.createMerchantAuthentication(LOGIN, PASSWORD, "emv-test-device"));
        merchant.setDeviceType(DeviceType.WIRELESS_POS);
        merchant.setMarketType(MarketType.RETAIL);
        return merchant;
    }
}
