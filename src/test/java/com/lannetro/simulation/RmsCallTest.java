/*
 * Spring MVC tests posting JSON to the /https/rms endpoints. Each call must be answered with the
 * fixed success body. Localization with only one pose must move no robot, because the warehouse
 * holds several.
 */
package com.lannetro.simulation;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

class RmsCallTest extends SimulationTestBase {
    static final String ANSWER = "{\"successed\":true,\"msg\":\"successed\"}";
    /**
     * One initial pose at x 30.5. No robot may end up at that x after localization.
     */
    static final String ONE_POSE = "{\"data\":{\"mapId\":1,\"initPoses\":[{\"initPoseX\":30.5,\"initPoseY\":40,\"initPoseAngle\":0}]}}";

    void call(String path, String json) throws Exception {
        mvc.perform(MockMvcRequestBuilders.post("/https/rms/" + path).contentType(MediaType.APPLICATION_JSON).content(json))
                .andExpect(content().string(ANSWER));
    }

    @Test
    void rmsCallsAreAnsweredAndLocalizationMovesNoRobotWhenThereAreSeveral() throws Exception {
        call("initialize_localization", ONE_POSE);
        // 30.5 is exact in float, so comparing with == is reliable here.
        assertTrue(warehouse.getRobotMap().values().stream().noneMatch(r -> r.getLocation().x == 30.5f));

        // A minimal one-floor map with one reflector, QR code, tag and lane. The only check is the
        // success answer.
        call("config_map", "{\"data\":[{\"id\":1,\"map\":{\"x\":0,\"y\":0,\"resolution\":0.05,\"yaw\":0,\"base64\":\"AA==\"},"
                + "\"reflectors\":[{\"x\":1,\"y\":2}],\"barcs\":[{\"code\":\"Q1\",\"x\":1,\"y\":1}],"
                + "\"tags\":[{\"id\":3,\"x\":2,\"y\":2}],\"lanes\":[{\"begin_x\":0,\"begin_y\":0,\"end_x\":5,\"end_y\":0,\"param\":1}]}]}");
        call("config_perception_model", "{\"data\":{\"RmsModel\":[{\"id\":1,\"name\":\"pallet\"}]}}");
    }
}
