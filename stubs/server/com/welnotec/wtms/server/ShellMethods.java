/*
 * Stand-in for the warehouse server (stubs/server, not part of the app): the start-up and account
 * methods (device check, version, login, badges, password, socket ids, document states).
 */
package com.welnotec.wtms.server;

import com.google.gson.JsonObject;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.entity.VersionUpgradeStruct;
import com.welnotec.wtms.model.request.AccessibleDeviceQueryRequest;
import com.welnotec.wtms.model.request.BubbleReminderQueryRequest;
import com.welnotec.wtms.model.request.LoginQueryRequest;
import com.welnotec.wtms.model.request.PasswordUpdateRequest;
import com.welnotec.wtms.model.request.StockStateQueryRequest;
import com.welnotec.wtms.model.request.UserSocketAddRequest;
import com.welnotec.wtms.model.response.AccessibleDeviceQueryResponse;
import com.welnotec.wtms.model.response.BubbleReminderQueryResponse;
import com.welnotec.wtms.model.response.LoginQueryResponse;
import com.welnotec.wtms.model.response.PasswordUpdateResponse;
import com.welnotec.wtms.model.response.StockStateQueryResponse;
import com.welnotec.wtms.model.response.UserSocketAddResponse;
import com.welnotec.wtms.model.response.UserSocketDeleteResponse;
import com.welnotec.wtms.model.response.VersionUpgradeQueryResponse;
import com.welnotec.wtms.server.ServerData.CountTask;
import com.welnotec.wtms.server.ServerData.Device;
import com.welnotec.wtms.server.ServerData.PickTask;
import com.welnotec.wtms.server.ServerData.Session;
import com.welnotec.wtms.server.ServerData.User;
import com.welnotec.wtms.server.ServerData.Version;
import com.welnotec.wtms.server.WarehouseServer.Call;
import com.welnotec.wtms.server.WarehouseServer.Failure;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.UUID;

final class ShellMethods {

    private ShellMethods() {
    }

    static void register(WarehouseServer s) {
        s.open("AccessibleDeviceQuery", ShellMethods::accessibleDevice);
        s.open("VersionUpgradeQuery", ShellMethods::versionUpgrade);
        s.open("LoginQuery", ShellMethods::login);
        s.on("BubbleReminderQuery", ShellMethods::bubbleReminder);
        s.on("PasswordUpdate", ShellMethods::passwordUpdate);
        s.on("UserSocketAdd", ShellMethods::userSocketAdd);
        s.on("UserSocketDelete", ShellMethods::userSocketDelete);
        s.on("StockStateQuery", ShellMethods::stockState);
    }

    /** {DeviceSn} -> Authorization of the listed device; an unlisted one gets 0. */
    static Object accessibleDevice(Call c) {
        AccessibleDeviceQueryRequest r = c.request(AccessibleDeviceQueryRequest.class);
        Device device = ServerData.isEmpty(r.getDeviceSn()) ? null : c.data.device(r.getDeviceSn());
        AccessibleDeviceQueryResponse out = new AccessibleDeviceQueryResponse();
        out.setAuthorization(device == null ? 0 : device.authorization);
        out.setText(device == null ? "设备未登记: " + r.getDeviceSn()
                : device.authorization == 0 ? "设备未授权: " + device.deviceName : "设备已授权: " + device.deviceName);
        return out;
    }

    /** The newest version record; its FilleSize is the file's when the file is there. */
    static Object versionUpgrade(Call c) {
        Version v = newestVersion(c.data);
        VersionUpgradeQueryResponse out = new VersionUpgradeQueryResponse();
        if (v == null) {
            out.setText("没有版本信息");
            return out;
        }
        JsonObject struct = ServerData.tree(v);
        File file = versionFile(c.data, v);
        if (file.isFile()) {
            struct.addProperty("FilleSize", file.length());
        }
        out.setVersionUpgradeStruct(WarehouseServer.as(struct, VersionUpgradeStruct.class));
        return out;
    }

    static Version newestVersion(ServerData data) {
        Version newest = null;
        for (Version v : data.versions) {
            if (newest == null || compareVersions(v.version, newest.version) > 0) {
                newest = v;
            }
        }
        return newest;
    }

    static File versionFile(ServerData data, Version v) {
        File file = new File(v.logicalPath == null ? v.fileName : v.logicalPath);
        return file.isAbsolute() ? file : new File(data.baseDir, file.getPath());
    }

    /** Dotted versions compared part by part as numbers ("1.0" == "1.0.0" < "1.0.1"). */
    static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
            int y = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /** {UserName, Password (md5), TokenType, HostVersion} -> a new token and the user's authorities. */
    static Object login(Call c) {
        LoginQueryRequest r = c.request(LoginQueryRequest.class);
        if (ServerData.isEmpty(r.getUserName()) || ServerData.isEmpty(r.getPassword())) {
            throw Failure.error("用户名和密码不能为空");
        }
        User user = c.data.user(r.getUserName().trim());
        if (user == null || !user.password.equalsIgnoreCase(r.getPassword())) {
            throw Failure.error("用户名或密码错误");
        }
        Session session = new Session();
        session.tokenId = UUID.randomUUID().toString().replace("-", "");
        session.user = user;
        session.tokenType = r.getTokenType();
        session.hostVersion = r.getHostVersion();
        session.loginDate = new Date();
        c.data.sessions.put(session.tokenId, session);

        LoginQueryResponse out = new LoginQueryResponse();
        out.setTokenId(session.tokenId);
        out.setEmployeeId(user.employeeId);
        out.setEmployeeName(user.employeeName);
        out.setAuthorityNameList(new ArrayList<>(user.authorityNameList));
        out.setText("登录成功");
        return out;
    }

    /** {EmployeeId} (empty: the token's user) -> open pick tasks and open count tasks of that employee. */
    static Object bubbleReminder(Call c) {
        BubbleReminderQueryRequest r = c.request(BubbleReminderQueryRequest.class);
        String employee = ServerData.isEmpty(r.getEmployeeId()) ? c.session.user.employeeId : r.getEmployeeId();
        int picks = 0;
        for (PickTask t : c.data.pickTasks) {
            boolean mine = employee.equals(t.employeeId);
            boolean claimable = ServerData.isEmpty(t.employeeId) && t.state == 0;
            if (t.state != PickTask.FINISHED && (mine || claimable)) {
                picks++;
            }
        }
        int counts = 0;
        for (CountTask t : c.data.countTasks) {
            if (t.state == 0 && (ServerData.isEmpty(t.employeeId) || employee.equals(t.employeeId))) {
                counts++;
            }
        }
        BubbleReminderQueryResponse out = new BubbleReminderQueryResponse();
        out.setPickState(picks);
        out.setInventoryState(counts);
        return out;
    }

    /** {Password (md5), TokenType} -> the token's user gets the new password. */
    static Object passwordUpdate(Call c) {
        PasswordUpdateRequest r = c.request(PasswordUpdateRequest.class);
        if (ServerData.isEmpty(r.getPassword())) {
            throw Failure.error("新密码不能为空");
        }
        User user = c.session.user;
        if (user.password.equalsIgnoreCase(r.getPassword())) {
            throw Failure.error("新密码不能与原密码相同");
        }
        user.password = r.getPassword().toLowerCase();
        PasswordUpdateResponse out = new PasswordUpdateResponse();
        out.setText("密码修改成功");
        return out;
    }

    /** {SocketSessionId} -> the connected socket (its PdaId) is kept for the token's session. */
    static Object userSocketAdd(Call c) {
        String id = c.request(UserSocketAddRequest.class).getSocketSessionId();
        if (ServerData.isEmpty(id) || !c.server.isSocketOpen(id)) {
            throw Failure.error("没有这个WebSocket连接: " + id);
        }
        for (Session s : c.data.sessions.values()) {
            s.socketIds.remove(id);
        }
        c.session.socketIds.add(id);
        UserSocketAddResponse out = new UserSocketAddResponse();
        out.setText("已登记连接 " + id);
        return out;
    }

    /** {} -> the token's session forgets its sockets that are no longer connected. */
    static Object userSocketDelete(Call c) {
        int removed = 0;
        for (Iterator<String> it = c.session.socketIds.iterator(); it.hasNext(); ) {
            if (!c.server.isSocketOpen(it.next())) {
                it.remove();
                removed++;
            }
        }
        UserSocketDeleteResponse out = new UserSocketDeleteResponse();
        out.setText("已删除" + removed + "个连接");
        return out;
    }

    /**
     * {DataType, Id} -> State of that document; an unknown one is refused with State 3 (closed), as
     * is a pick task assigned to or claimed by another picker.
     */
    static Object stockState(Call c) {
        StockStateQueryRequest r = c.request(StockStateQueryRequest.class);
        ServerData.Doc doc = ServerData.isEmpty(r.getId()) ? null : c.data.document(r.getDataType(), r.getId());
        StockStateQueryResponse out = new StockStateQueryResponse();
        if (doc == null) {
            out.setStatus(ExecuteStatus.Error);
            out.setText("单据不存在: " + r.getId());
            out.setState(PickTask.FINISHED);
            return out;
        }
        out.setState(doc.state);
        if (doc instanceof PickTask && !ServerData.isEmpty(((PickTask) doc).employeeId)
                && !((PickTask) doc).employeeId.equals(c.session.user.employeeId)) {
            // A pick task held by another picker is closed to this one.
            out.setState(PickTask.FINISHED);
        }
        return out;
    }
}
