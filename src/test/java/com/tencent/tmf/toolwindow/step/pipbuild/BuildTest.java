/*
 * Tests the build form opened by PiplineModule's "构建业务" button. The first test submits a build and
 * checks that it comes back from the history query with the values typed into the form. The second
 * checks that four extra parameter rows fit in the form's scroll view, and the third that a
 * five-digit build number is refused with a message. boundProject, which BuildHistoryTest also
 * uses, binds a temporary project to the app DemoShop. setUp binds and logs in before every test,
 * and fillForm fills and submits the form for the two tests that need it.
 */
package com.tencent.tmf.toolwindow.step.pipbuild;

import static com.tencent.tmf.StandInServerSupport.answer;
import static com.tencent.tmf.StandInServerSupport.baseUrl;
import static com.tencent.tmf.StandInServerSupport.button;
import static com.tencent.tmf.StandInServerSupport.closeWindows;
import static com.tencent.tmf.StandInServerSupport.find;
import static com.tencent.tmf.StandInServerSupport.later;
import static com.tencent.tmf.StandInServerSupport.login;
import static com.tencent.tmf.StandInServerSupport.onEdt;
import static com.tencent.tmf.StandInServerSupport.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.intellij.openapi.project.Project;
import com.tencent.tmf.StandInServerSupport;
import com.tencent.tmf.parser.model.BuildHistoryInfo;
import com.tencent.tmf.parser.model.LoginInfo;
import com.tencent.tmf.parser.model.PipLineStatus;
import com.tencent.tmf.toolwindow.step.pipbuild.buildBusiness.BuildConfigView;
import com.tencent.tmf.toolwindow.step.pipbuild.buildBusiness.BuildController;
import com.tencent.tmf.toolwindow.step.pipbuild.buildhistory.BuildHistoryController;
import com.tencent.tmf.toolwindow.step.pipbuild.buildhistory.BuildHistoryModel;

import java.awt.Component;
import java.awt.Container;
import java.util.Collections;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BuildTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Project project;
    private LoginInfo loginInfo;

    /** A project bound to DemoShop (app-1001) and signed in as "dev". */
    static Project boundProject(TemporaryFolder tmp) throws Exception {
        // One address is used both for the controllers' static url fields and as the key under
        // appInfo. The stored app binding then belongs to the same address the controllers call.
        String url = baseUrl();
        // the classes may have been loaded by an earlier test of this JVM, before the settings
        BuildController.url = url;
        BuildHistoryController.url = url;
        // AppIdentityId 3001 and ApplicationId app-1001 stored here are the ids the history query
        // in triggeredBuildIsListedWithFormValues passes back.
        return StandInServerSupport.project(tmp.getRoot().toPath(), "com.example.demoshop", JSON.parseObject(
            "{\"appInfo\":{\"" + url + "\":{\"AppIdentityId\":\"3001\",\"ApplicationId\":\"app-1001\","
                + "\"ApplicationName\":\"DemoShop\",\"IsManager\":0,\"TMFConfigurations\":\"{}\",\"packageName\":\"com.example.demoshop\"}}}"));
    }

    @Before
    public void setUp() throws Exception {
        project = boundProject(tmp);
        loginInfo = login(project, "dev", "Dev@123");
    }

    @After
    public void tearDown() throws Exception {
        closeWindows();
    }

    /**
     * Fills every field of the form with fixed values except the build number, then clicks OK. It
     * returns the view so callers can still reach it.
     */
    private BuildConfigView fillForm(String buildNumber) throws Exception {
        PiplineModule module = onEdt(() -> new PiplineModule(project));
        later(() -> button(module.getUi(), "构建业务").doClick());
        BuildConfigView view = window(BuildConfigView.class);
        onEdt(() -> {
            view.getJcb_branch().setSelectedItem("master");
            // Index 0 is the first commit listed for master. The history check expects CommitId
            // 9f1c2d3e, so that is the commit at index 0.
            view.getJcb_commit().setSelectedIndex(0);
            view.getJcb_env().setSelectedItem("release");
            // The keystore chosen by name here comes back from the history as CerIds "cert-2".
            view.getJcb_keystore().setSelectedItem("demoshop-release");
            view.getJtf_buildNumber().setText(buildNumber);
            view.getJtf_verison().setText("1.2.0");
            view.getJta_note().setText("checkout badge");
            return null;
        });
        later(() -> view.getBtn_ok().doClick());
        return view;
    }

    @Test
    public void triggeredBuildIsListedWithFormValues() throws Exception {
        fillForm("200001");
        // "提交构建成功!" is the message expected after a submit that succeeds.
        assertEquals("提交构建成功!", answer(JOptionPane.OK_OPTION));

        // The history is read straight through BuildHistoryModel for pipeline pl-1. Entry 0 is
        // expected to be the build just submitted, since its BuildNo must equal 200001.
        BuildHistoryInfo history = new BuildHistoryModel().getBuildHistoryList(loginInfo, baseUrl(), "3001", "app-1001", "pl-1");
        BuildHistoryInfo.BuildHistoryDataList.BuildHistoryData job = history.Data.DataList.get(0);
        assertEquals("200001", job.BuildNo);
        assertEquals("master", job.Branch);
        assertEquals("9f1c2d3e", job.CommitId);
        assertEquals("release", job.Env);
        assertEquals("cert-2", job.CerIds);
        assertEquals("1.2.0", job.Version);
        // Params arrives as a JSON string and is parsed again to read flavor, a value the form
        // itself never sets.
        assertEquals("official", JSON.parseObject(job.Params).getString("flavor"));
    }

    @Test
    public void fourExtraParameterRowsFitInTheForm() throws Exception {
        PiplineModule module = onEdt(() -> new PiplineModule(project));
        later(() -> button(module.getUi(), "构建业务").doClick());
        BuildConfigView view = window(BuildConfigView.class);
        String param = "{\"key\":\"k\",\"name\":\"n\",\"choices\":[\"x\"]}";
        // Four copies of one parameter description, each with key k, name n and the single choice
        // x, give a pipeline with four extra parameter rows.
        PipLineStatus.PipLineDataList.PipLineData pipeline = JSON.parseObject("{\"Data\":{\"DataList\":[{\"Params\":{\"params\":["
            + String.join(",", Collections.nCopies(4, param)) + "]}}]}}", PipLineStatus.class).Data.DataList.get(0);
        Component last = onEdt(() -> {
            view.resetUi(pipeline);
            view.validate();
            Container content = (Container) find(view.getContentPane(), JScrollPane.class).getViewport().getView();
            // The last child of the scroll pane's view is the lowest row of the form after
            // validate has laid it out.
            return content.getComponent(content.getComponentCount() - 1);
        });
        // The last row's bottom edge, y plus height, must not pass the height of its parent, so
        // the row is not cut off.
        assertTrue(last.getY() + last.getHeight() <= last.getParent().getHeight());
    }

    @Test
    public void buildNumberMustHaveSixDigits() throws Exception {
        // "12345" has five digits and is below 100000, so it breaks the rule quoted in the
        // expected message.
        fillForm("12345");
        assertEquals("构建号必须为大于等于100000的6位正整数", answer(JOptionPane.OK_OPTION));
    }
}
