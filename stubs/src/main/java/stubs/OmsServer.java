/*
 * Stand-in for the OMS server, which these machines lack: listens on 127.0.0.1 and answers a POST on
 * /work/numberSegmentConfig/queryAllNumberSegmentConfig with {"obj": [{nsCode, nsTypeCode}, ...]},
 * one a number segment of the file named at its start (properties: nsCode=nsTypeCode), read at each answer.
 */
package stubs;

import com.sf.shiva.oms.csm.utils.common.dto.NsCfgDto;
import com.sf.tdop.ascs.framework.support.util.JsonUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class OmsServer {

    private static final String PATH = "/work/numberSegmentConfig/queryAllNumberSegmentConfig";

    /**
     * @param port  0 for a free port
     */
    public static HttpServer start(int port, Path segmentFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, exchange -> {
            byte[] body = answer(segmentFile);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static byte[] answer(Path segmentFile) throws IOException {
        Properties segments = new Properties();
        try (Reader reader = Files.newBufferedReader(segmentFile, StandardCharsets.UTF_8)) {
            segments.load(reader);
        }
        List<NsCfgDto> obj = new ArrayList<>();
        segments.forEach((k, v) -> {
            NsCfgDto dto = new NsCfgDto();
            dto.setNsCode(k.toString());
            dto.setNsTypeCode(v.toString());
            obj.add(dto);
        });
        return JsonUtils.toString(Collections.singletonMap("obj", obj)).getBytes(StandardCharsets.UTF_8);
    }
}
