/*
 * Simulates one mobile robot that swaps fixed 256-byte frames with a server over a SocketClient
 * and drives itself along received paths. Command frames set the instruction, the wait point and
 * raw path points, then raise pathReceived. switchRobotMode consumes that flag, builds line, arc
 * or Bezier elements with genNewPath and picks the path mode. goPath chooses accelerations and
 * moving modes for the current element, positionUpdate integrates them in 0.02 s steps and adjusts
 * power, and updateTaskState and turnLifterAngle mark tasks done. The message handler, the restart
 * threads and these stepping methods share the volatile fields, and sendStatus reports the result.
 */
package com.lannetro.simulation.core;

import com.lannetro.simulation.app.Config;
import com.lannetro.simulation.enums.Instruction;
import com.lannetro.simulation.enums.MovingMode;
import com.lannetro.simulation.enums.PathDir;
import com.lannetro.simulation.enums.PathState;
import com.lannetro.simulation.enums.PathType;
import com.lannetro.simulation.enums.RobotPathMode;
import com.lannetro.simulation.enums.RobotType;
import com.lannetro.simulation.enums.TaskState;
import com.lannetro.simulation.socket.CommandMessage;
import com.lannetro.simulation.socket.FunctionMessage;
import com.lannetro.simulation.socket.MapInitMessage;
import com.lannetro.simulation.socket.Message;
import com.lannetro.simulation.socket.SocketClient;
import com.lannetro.simulation.util.BitConverter;
import com.lannetro.simulation.util.Common;
import com.lannetro.simulation.util.SysConfigUtils;
import com.lannetro.simulation.util.Utils;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Concrete Robot implementation; the protected limit getters and path-mode maps are the methods a
 * subclass can override to change limits or accepted instructions.
 */
public class AbstractRobot implements Robot {
	private static final Logger log = LoggerFactory.getLogger(AbstractRobot.class);
	/**
	 * Filled by Spring field injection, so it stays null for instances made with new outside the
	 * container; updateTaskState uses it only when an inspection event is pending and
	 * robot.autoUploadEvent is on.
	 */
	@Autowired
	private ReportExecutor reportExecutor;
	protected int id;
	/**
	 * degree
	 */
	protected float angle;
	protected String serverIp;
	/**
	 * meter
	 */
	protected Point2D.Float location = new Point2D.Float();
	/**
	 * radian
	 */
	protected float robotRadAngle;
	private float robotBackRadAngle;
	//=====TCP-Socket====
	protected volatile Instruction instruction = Instruction.STOP;
	/**
	 * Numeric value echoed in status frames and checked by updateTaskState and turnLifterAngle.
	 * Unlike instruction, which switchRobotMode resets to WAIT after using a path, it is never
	 * reset to WAIT, and WAIT, NULL and STOP commands leave it untouched.
	 */
	protected int taskInstruction = Instruction.NULL.getValue();//当前任务指令
	//路径指令参数：机器人的目标停靠点,单位m
	protected volatile Point2D.Float waitPoint = new Point2D.Float();
	/**
	 * m/s
	 */
	protected float velocity;
	protected float acceleration;
	/**
	 * degree/s
	 */
	protected float angularVelocity;

	protected float angularAcceleration;
	/**
	 * 上次循环周期的角速度，用于判断角速度是否到达0位置
	 */
	protected float lastAngularVelocity;
	/**
	 * m/s^2
	 */
	protected float maxAcceleration = 2.0f;
	/**
	 * m/s
	 */
	protected float maxVelocity = 2.0f;
	/**
	 * Same points as pathPointInt but as floats, still raw integers with the DD top byte stripped;
	 * restart clears this list but leaves pathPointInt as it was.
	 */
	protected volatile List<Point2D.Float> pathPointList = new ArrayList<>();//路径因素
	/**
	 * Raw points genNewPath reads; EE and CC top-byte markers stay in place here so genNewPath can
	 * find Bezier controls and arc centres.
	 */
	protected volatile List<Point> pathPointInt = new ArrayList<>();//路径因素
	/**
	 * Set to true only by handlerCommandMessage when a command carries two or more points, and
	 * cleared by switchRobotMode once it has built a path from them.
	 */
	protected volatile boolean pathReceived = false;//是否收到新路径的标志
	/**
	 * Becomes 0 while a fetch-type mode is active and -1 whenever switchRobotMode returns the
	 * robot to IDLE.
	 */
	protected int onLoadShelfID = -1;
	/**
	 * Reported twice in status frames; most new tasks reset it to 0 and a completed GO_FETCHING
	 * sets it from config.
	 */
	protected volatile int actualShelfID = -1;
	/**
	 * Ordinal order matters: goPath uses the load limits for modes up to QUEUING and the unload
	 * limits for modes declared after it.
	 */
	protected RobotPathMode robotPathMode = RobotPathMode.IDLE;
	protected MovingMode robotMovingMode = MovingMode.STOP;
	protected MovingMode shelfMovingMode = MovingMode.STOP;
	protected volatile PathState pathState = PathState.PATH_ACCOMP;//路径执行状态 0 路径执行中  1 路径执行完毕
	/**
	 * Index of the element goPath is working on; genNewPath sets -1 so the next goPath call sees a
	 * change and sets up Bezier stepping. Only its low byte goes into the status frame.
	 */
	protected int pathEleNum = -1;//路径元素编号
	/**
	 * RECEIVED when a task command arrives, COMPLETED from updateTaskState, turnLifterAngle, a
	 * cancel or a restart.
	 */
	protected volatile TaskState taskState = TaskState.COMPLETED;
	protected boolean needNewPath = false;
	/**
	 * Degrees; turned by turnLifterAngle and replaced by shelfAngleTemp when a fetch completes.
	 * sendStatus sends it times 100 as a short.
	 */
	protected volatile float shelfAngle = 90f;
	/**
	 * 取货完成后要设置的货架角度
	 */
	protected volatile Float shelfAngleTemp;
	/**
	 * Target in degrees that turnLifterAngle drives shelfAngle toward during QUEUE_TURN.
	 */
	private volatile float shelfTurnAngle = 0;
	/**
	 * Set true by turnLifterAngle when a turn ends and read by updateTaskState to complete
	 * QUEUE_TURN; it becomes false again only when turnLifterAngle starts a new turn.
	 */
	protected boolean shelfTurnAccomp = false;
	// 货台角速度,单位为度/s
	protected float shelfAngularVelocity = 0f;
	protected float shelfLastAngularVelocity = 0f;
	protected float shelfAngularAcceleration = 0f;
	/**
	 * Percent between 0 and 100, clamped by positionUpdate; reaching exactly 0 stops and
	 * disconnects the robot.
	 */
	protected double powerPercent = 100;
	/**
	 * meter
	 */
	protected float obstacleDistance = 1000;
	protected volatile int taskId = 0;
	/**
	 * commCount echoes param4 of the last task or cancel command, while rcvdDispatchCnt echoes
	 * param4 of the last WAIT, NULL or STOP command; sendStatus reports both.
	 */
	protected volatile int commCount = 0;
	protected volatile int rcvdDispatchInstr = 0;
	protected volatile int rcvdDispatchCnt = 0;
	/**
	 * 1 after TASK_CANCEL. goPath ends the current path on its next stopped call, and while it is
	 * 1 switchRobotMode runs only its last branch, which clears it when a new path's instruction
	 * maps through getPathModeByCurrent.
	 */
	volatile int flagCancelInstr = 0;

	/**
	 * Created in the constructor with this robot and the configured address and port; every frame
	 * in this class leaves through its sendMessage.
	 */
	public SocketClient socketClient;
	/**
	 * Set when a GO_INSPECTION path starts and cleared after updateTaskState reports the event.
	 */
	protected volatile boolean needSendEvent = false;
	/**
	 * Elements built by genNewPath and walked by goPath; each element's accomplish value marks it
	 * done, and goPath works on the first one still going.
	 */
	List<PathElement> path = new ArrayList<>();//路径因素
	/**
	 * Held by handlerCommandMessage while both point lists are refilled and pathReceived is
	 * raised; getLock hands out the same lock.
	 */
	Lock lock = new ReentrantLock();//线程锁，主要用于更新路径过程
	/**
	 * Reused on every goPath call; its end is either the stop cell or the current element's end.
	 */
	PathElement safePath = new PathElement();//用于在路径段上计算机器人安全停靠的路径元素
	/**
	 * Meters; set by the line and Bezier genNewPath to the last point, and left unchanged by the
	 * arc variant.
	 */
	protected Point2D.Float destination;//路径终点
	/**
	 * Counts positionUpdate calls outside restarts; restart zeroes it and the GO_CHARGING branch
	 * copies it into startChargeTime.
	 */
	protected long onPowerTime = 0;
	// 开始充电时刻
	protected long startChargeTime = 0;
	//机器人等待次数计数
	protected int waitTimeCnt = 0;
	/**
	 * True during the 10 s restart delay; freezes power accounting, updateTaskState and
	 * turnLifterAngle.
	 */
	protected volatile boolean needRestart = false;
	/**
	 * Blocks sendStatus and handlerMessage; set by disconnect(), by both restarts and by an empty
	 * battery.
	 */
	protected volatile boolean disconnect = false;
	/**
	 * Blocks motion in goPath and positionUpdate; set by stop(boolean) and restarts, cleared by
	 * move() and at the end of a restart.
	 */
	protected volatile boolean needStop = false;
	/**
	 * 是否因为障碍停车, true:需要在满足条件后再重新启动，false:可以直接启动
	 */
	protected volatile boolean isObstacle = false;
	protected volatile boolean reconnect = false;
	/**
	 * True while goPath is on a Bezier element; positionUpdate then follows the curve instead of
	 * integrating velocity.
	 */
	boolean isInBezier = false;
	float pathLength;
	long startInBezierTime;
	/**
	 * Curve parameter step per positionUpdate call, computed by goPath as 0.02 divided by the
	 * curve's travel time.
	 */
	double time;
	/**
	 * Curve parameter, 0 at the element start and growing by time on each positionUpdate call.
	 */
	float bezierParam = 0;
	/**
	 * A positive xCode together with a positive yCode puts the robot into map-init mode; both
	 * values are sent in the map-init frame.
	 */
	int xCode;
	int yCode;
	/**
	 * False only from construction with positive codes until the MapInitMessage reply; while
	 * false, sendStatus sends map-init frames instead of status.
	 */
	volatile boolean isInitSuccess = true;//机器人初始化指令
	RobotType type;

	/**
	 * When both codes are positive, the given x and y are discarded and location is parked at
	 * -10000 m until the server supplies it; angle is stored both in degrees and converted to
	 * radians.
	 */
	public AbstractRobot(int id, float x, float y, int xCode, int yCode, float angle,
						float powerPercent, Config config, RobotType robotType) {
		this.id = id;
		this.location.x = x;
		this.location.y = y;
		if(xCode > 0 && yCode > 0){
			this.xCode = xCode;
			this.yCode = yCode;
			isInitSuccess = false;
			location.x = -10000f;
			location.y = -10000f;
		}
		this.angle = angle;
		this.robotRadAngle = (float) Math.toRadians(angle);
		this.serverIp = config.getServerIp();
		this.powerPercent = powerPercent;
		this.type = robotType;
		socketClient = new SocketClient(this, config.getServerIp(), config.getPort());
	}

	public void sendMapInitPackage(){
		// Every frame here is 256 bytes: a header, the length value 254, the robot id, a packet
		// count of 1 and then the payload, with bytes 250 to 251 holding a control code, 252 to
		// 253 a checksum and 254 to 255 CR LF.
		byte[] stateMsg = new byte[256];
		for (int j=0; j<stateMsg.length; j++) stateMsg[j] = 0;
		//包头
		int i=0;
		char head = 0xEB91;
		stateMsg[i++]= BitConverter.getBytes(head)[0] ;
		stateMsg[i++]= BitConverter.getBytes(head)[1];
		//数据长度
		char dataLength = 0x00FE;//256-2=254
		stateMsg[i++] = BitConverter.getBytes(dataLength)[0];
		stateMsg[i++] = BitConverter.getBytes(dataLength)[1];
		//机器人编号
		stateMsg[i++] = BitConverter.getBytes(id)[0];
		stateMsg[i++] = BitConverter.getBytes(id)[1];
		stateMsg[i++] = BitConverter.getBytes(id)[2];
		stateMsg[i++] = BitConverter.getBytes(id)[3];
		//包计数
		stateMsg[i++] = BitConverter.getBytes(1)[0] ;
		stateMsg[i++] = BitConverter.getBytes(1)[1] ;
		// x
		stateMsg[i++] = BitConverter.getBytes(xCode)[0] ;
		stateMsg[i++] = BitConverter.getBytes(xCode)[1] ;
		stateMsg[i++] = BitConverter.getBytes(xCode)[2] ;
		stateMsg[i++] = BitConverter.getBytes(xCode)[3] ;
		// y
		stateMsg[i++] = BitConverter.getBytes(yCode)[0] ;
		stateMsg[i++] = BitConverter.getBytes(yCode)[1] ;
		stateMsg[i++] = BitConverter.getBytes(yCode)[2] ;
		stateMsg[i++] = BitConverter.getBytes(yCode)[3] ;
		//-1
		stateMsg[i++]= BitConverter.getBytes(-1)[0] ;
		stateMsg[i++]= BitConverter.getBytes(-1)[1] ;
		stateMsg[i++]= BitConverter.getBytes(-1)[2] ;
		stateMsg[i++]= BitConverter.getBytes(-1)[3] ;
		//0
		stateMsg[i++]= BitConverter.getBytes(0)[0] ;
		stateMsg[i++]= BitConverter.getBytes(0)[1] ;
		stateMsg[i++]= BitConverter.getBytes(0)[2] ;
		stateMsg[i++]= BitConverter.getBytes(0)[3] ;
		//0
		stateMsg[i++]= BitConverter.getBytes(0)[0] ;
		stateMsg[i++]= BitConverter.getBytes(0)[1] ;
		stateMsg[i++]= BitConverter.getBytes(0)[2] ;
		stateMsg[i++]= BitConverter.getBytes(0)[3] ;
		//-1
		stateMsg[i++]= BitConverter.getBytes(-1)[0] ;
		stateMsg[i++]= BitConverter.getBytes(-1)[1] ;
		stateMsg[i++]= BitConverter.getBytes(-1)[2] ;
		stateMsg[i++]= BitConverter.getBytes(-1)[3] ;
		//0
		stateMsg[i++]= BitConverter.getBytes(0)[0] ;
		stateMsg[i++]= BitConverter.getBytes(0)[1] ;
		stateMsg[i++]= BitConverter.getBytes(0)[2] ;
		stateMsg[i++]= BitConverter.getBytes(0)[3] ;
		//0
		stateMsg[i++]= BitConverter.getBytes(0)[0] ;
		stateMsg[i++]= BitConverter.getBytes(0)[1] ;
		stateMsg[i++]= BitConverter.getBytes(0)[2] ;
		stateMsg[i++]= BitConverter.getBytes(0)[3] ;
		//类型
		stateMsg[i++] = type.getValue();
		// After the type byte, one byte and one short follow whose values depend on the type;
		// types not listed get 0 and 1.
		switch (type){
			case P:
				stateMsg[i++] = 1;
				stateMsg[i++] = BitConverter.getBytes((short) 1)[0];
				stateMsg[i++] = BitConverter.getBytes((short) 1)[1];
				break;
			case S:
				stateMsg[i++] = 1;
				stateMsg[i++] = BitConverter.getBytes((short) 6)[0];
				stateMsg[i++] = BitConverter.getBytes((short) 6)[1];
				break;
			case C:
				stateMsg[i++] = 0;
				stateMsg[i++] = BitConverter.getBytes((short) 9)[0];
				stateMsg[i++] = BitConverter.getBytes((short) 9)[1];
				break;
			case M:
				stateMsg[i++] = 3;
				stateMsg[i++] = BitConverter.getBytes((short) 1)[0];
				stateMsg[i++] = BitConverter.getBytes((short) 1)[1];
				break;
			case F:
				stateMsg[i++] = 0;
				stateMsg[i++] = BitConverter.getBytes((short) 8)[0];
				stateMsg[i++] = BitConverter.getBytes((short) 8)[1];
				break;
			default:
				stateMsg[i++] = 0;
				stateMsg[i++] = BitConverter.getBytes((short) 1)[0];
				stateMsg[i++] = BitConverter.getBytes((short) 1)[1];
				break;
		}
		//表控制码
		stateMsg[250] = BitConverter.getBytes((short) 0x602)[0];
		stateMsg[251] = BitConverter.getBytes((short) 0x602)[1];
		//校验码
		int sum = 0;
		// Checksum: bytes 0 to 251 are summed as unsigned values and the sum is bit-inverted, e.g.
		// 0x1234 becomes 0xFFFFEDCB; only the first two bytes BitConverter returns for it are
		// stored.
		for(int j=0; j<stateMsg.length-4; j++) {
			sum += stateMsg[j] & 0xFF;
		}
		sum ^= 0xffffffff;
		stateMsg[252] = BitConverter.getBytes(sum)[0];
		stateMsg[253] = BitConverter.getBytes(sum)[1];
		//包尾
		stateMsg[254] = 0x0d;
		stateMsg[255] = 0x0a;

		log.info("send map init message {}", Arrays.toString(stateMsg));
		socketClient.sendMessage(stateMsg);
	}

	/**
	 * Echoes the request's taskId and functionCount in a frame with its own header; bytes 250 to
	 * 251 stay zero because no control code is written.
	 */
	private void sendFunctionMessageResponse(int taskId, int functionCount){
		byte[] stateMsg = new byte[256];
		for (int j=0; j<stateMsg.length; j++) stateMsg[j] = 0;
		//包头
		int i=0;
		char head = 0xEB61;
		stateMsg[i++]= BitConverter.getBytes(head)[0] ;
		stateMsg[i++]= BitConverter.getBytes(head)[1];
		//数据长度
		char dataLength = 0x00FE;//256-2=254
		stateMsg[i++] = BitConverter.getBytes(dataLength)[0];
		stateMsg[i++] = BitConverter.getBytes(dataLength)[1];
		//机器人编号
		stateMsg[i++] = BitConverter.getBytes(id)[0];
		stateMsg[i++] = BitConverter.getBytes(id)[1];
		stateMsg[i++] = BitConverter.getBytes(id)[2];
		stateMsg[i++] = BitConverter.getBytes(id)[3];
		//包计数
		stateMsg[i++] = BitConverter.getBytes(1)[0] ;
		stateMsg[i++] = BitConverter.getBytes(1)[1] ;
		// taskid
		stateMsg[i++] = BitConverter.getBytes(taskId)[0] ;
		stateMsg[i++] = BitConverter.getBytes(taskId)[1] ;
		stateMsg[i++] = BitConverter.getBytes(taskId)[2] ;
		stateMsg[i++] = BitConverter.getBytes(taskId)[3] ;

		// function count
		stateMsg[i++] = BitConverter.getBytes(functionCount)[0] ;
		stateMsg[i++] = BitConverter.getBytes(functionCount)[1] ;
		stateMsg[i++] = BitConverter.getBytes(functionCount)[2] ;
		stateMsg[i++] = BitConverter.getBytes(functionCount)[3] ;

		//校验码
		int sum = 0;
		for(int j=0; j<stateMsg.length-4; j++) {
			sum += stateMsg[j] & 0xFF;
		}
		sum ^= 0xffffffff;
		stateMsg[252] = BitConverter.getBytes(sum)[0];
		stateMsg[253] = BitConverter.getBytes(sum)[1];
		//包尾
		stateMsg[254] = 0x0d;
		stateMsg[255] = 0x0a;
		socketClient.sendMessage(stateMsg);
	}
	/**
	 * 发送状态包
	 */
	public void sendStatus() {
		// Sends nothing while disconnected; until map init succeeds it sends the map-init frame
		// instead, so a server reply is needed before any status frame goes out.
		if(!disconnect){
			if(!isInitSuccess){
				sendMapInitPackage();
				return;
			}
			byte[] stateMsg = new byte[256];

			for (int j=0; j<stateMsg.length; j++) stateMsg[j] = 0;
			//包头
			int i=0;
			char head = 0xEB93;
			stateMsg[i++]= BitConverter.getBytes(head)[0] ;
			stateMsg[i++]= BitConverter.getBytes(head)[1];
			//数据长度
			char dataLength = 0x00FE;//256-2=254
			stateMsg[i++] = BitConverter.getBytes(dataLength)[0];
			stateMsg[i++] = BitConverter.getBytes(dataLength)[1];
			//机器人编号
			stateMsg[i++] = BitConverter.getBytes(id)[0];
			stateMsg[i++] = BitConverter.getBytes(id)[1];
			stateMsg[i++] = BitConverter.getBytes(id)[2];
			stateMsg[i++] = BitConverter.getBytes(id)[3];
			//包计数
			stateMsg[i++] = BitConverter.getBytes(1)[0] ;
			stateMsg[i++] = BitConverter.getBytes(1)[1] ;
			// Wall-clock milliseconds, written as all eight bytes of the long.
			long robotTime = System.currentTimeMillis();
			//时间戳
			stateMsg[i++] = BitConverter.getBytes(robotTime)[0] ;
			stateMsg[i++] = BitConverter.getBytes(robotTime)[1] ;
			stateMsg[i++] = BitConverter.getBytes(robotTime)[2] ;
			stateMsg[i++] = BitConverter.getBytes(robotTime)[3] ;
			stateMsg[i++] = BitConverter.getBytes(robotTime)[4] ;
			stateMsg[i++] = BitConverter.getBytes(robotTime)[5] ;
			stateMsg[i++] = BitConverter.getBytes(robotTime)[6] ;
			stateMsg[i++] = BitConverter.getBytes(robotTime)[7] ;
			//机器人路径模式
			stateMsg[i++] = robotPathMode.getValue();
			//机器人移动模式(提起搬运,机器人移动状态(右侧保留))
			stateMsg[i++] = robotMovingMode.getValue();
			// The moving mode is written twice, filling the lifting slot and the reserved slot
			// named in the comment above.
			stateMsg[i++] = robotMovingMode.getValue();
			// x
			int X = (int) (location.x * 1000);
			// Positions go out as whole millimetres truncated toward zero: 1.2345 m becomes 1234.
			stateMsg[i++] = BitConverter.getBytes(X)[0] ;
			stateMsg[i++] = BitConverter.getBytes(X)[1] ;
			stateMsg[i++] = BitConverter.getBytes(X)[2] ;
			stateMsg[i++] = BitConverter.getBytes(X)[3] ;
			// y
			int Y = (int) (location.y * 1000);
			stateMsg[i++] = BitConverter.getBytes(Y)[0] ;
			stateMsg[i++] = BitConverter.getBytes(Y)[1] ;
			stateMsg[i++] = BitConverter.getBytes(Y)[2] ;
			stateMsg[i++] = BitConverter.getBytes(Y)[3] ;
			// angle
			short angle = (short) (Math.toDegrees(robotRadAngle) * 100);
			// Heading in hundredths of a degree as a short: 90 degrees is 9000, and only angles
			// within ±327.67 degrees fit.
			stateMsg[i++] = BitConverter.getBytes(angle)[0] ;
			stateMsg[i++] = BitConverter.getBytes(angle)[1] ;
			// v
			short v = (short) (velocity * 1000);
			// Speed in mm/s and acceleration in mm/s², both as shorts: 2.0 m/s becomes 2000.
			stateMsg[i++] = BitConverter.getBytes(v)[0] ;
			stateMsg[i++] = BitConverter.getBytes(v)[1] ;
			// acc
			short acc = (short) (acceleration * 1000);
			stateMsg[i++] = BitConverter.getBytes(acc)[0] ;
			stateMsg[i++] = BitConverter.getBytes(acc)[1] ;
			// anglev
			short anglev = (short) (angularVelocity * 100);
			// Angular values in hundredths of a degree per second: 180 deg/s becomes 18000.
			stateMsg[i++] = BitConverter.getBytes(anglev)[0] ;
			stateMsg[i++] = BitConverter.getBytes(anglev)[1] ;
			// angleacc
			short angleacc = (short) (angularAcceleration * 100);
			stateMsg[i++] = BitConverter.getBytes(angleacc)[0] ;
			stateMsg[i++] = BitConverter.getBytes(angleacc)[1] ;
			// shelfangle
			short sangle = (short) (shelfAngle * 100);
			// The same shelf-angle short fills two consecutive slots.
			stateMsg[i++] = BitConverter.getBytes(sangle)[0];
			stateMsg[i++] = BitConverter.getBytes(sangle)[1];
            stateMsg[i++] = BitConverter.getBytes(sangle)[0];
            stateMsg[i++] = BitConverter.getBytes(sangle)[1];
			// Snapshot of the volatile shelf id; it is written here and again at fixed offsets 98
			// to 99, past the sequential fields that end at byte 68.
			int sid = actualShelfID;
			stateMsg[i++] = BitConverter.getBytes(sid)[0] ;
			stateMsg[i++] = BitConverter.getBytes(sid)[1] ;
			//当前指令状态
			stateMsg[i++] = BitConverter.getBytes(taskInstruction)[0];
			stateMsg[i++] = BitConverter.getBytes(taskInstruction)[1];

			// odist
			short odist = (short) (obstacleDistance * 1000);
			stateMsg[i++] = BitConverter.getBytes(odist)[0] ;
			stateMsg[i++] = BitConverter.getBytes(odist)[1] ;
			//路径执行状态
			stateMsg[i++] = pathState.getValue();
			// Only the low byte of the truncated percentage is sent, so 57.9 % goes out as 57.
			stateMsg[i++] = BitConverter.getBytes((int) powerPercent)[0] ;

			// The flag byte carries a fixed non-zero value only while needNewPath is set.
			stateMsg[i++] = (byte)(needNewPath ? 0x5C : 0x00);

			// Low byte of pathEleNum, which is -1 until goPath picks an element.
			stateMsg[i++] = BitConverter.getBytes(pathEleNum)[0] ;
			stateMsg[i++] = taskState.getValue();
			// Local copies read each volatile counter once, so all four bytes of a field come from
			// the same value.
			int taskId = this.taskId;
			stateMsg[i++] = BitConverter.getBytes(taskId)[0] ;
			stateMsg[i++] = BitConverter.getBytes(taskId)[1] ;
			stateMsg[i++] = BitConverter.getBytes(taskId)[2] ;
			stateMsg[i++] = BitConverter.getBytes(taskId)[3] ;
			int commCount = this.commCount;
			stateMsg[i++] = BitConverter.getBytes(commCount)[0] ;
			stateMsg[i++] = BitConverter.getBytes(commCount)[1] ;
			stateMsg[i++] = BitConverter.getBytes(commCount)[2] ;
			stateMsg[i++] = BitConverter.getBytes(commCount)[3] ;
			stateMsg[i++] = BitConverter.getBytes(rcvdDispatchInstr)[0];
			stateMsg[i++] = BitConverter.getBytes(rcvdDispatchInstr)[1];
			// commCount is reused here to hold rcvdDispatchCnt.
			commCount = rcvdDispatchCnt;
			stateMsg[i++] = BitConverter.getBytes(commCount)[0] ;
			stateMsg[i++] = BitConverter.getBytes(commCount)[1] ;
			stateMsg[i++] = BitConverter.getBytes(commCount)[2] ;
			stateMsg[i++] = BitConverter.getBytes(commCount)[3] ;
			//货架码
			stateMsg[98] = BitConverter.getBytes(sid)[0];
			stateMsg[99] = BitConverter.getBytes(sid)[1];
			//指令接收情况
			//operationCode operationState
			stateMsg[250] = BitConverter.getBytes((short) 0x0102)[0];
			stateMsg[251] = BitConverter.getBytes((short) 0x0102)[1];

			//checkcode
			int sum = 0;
			for(int j=0; j<stateMsg.length-4; j++) {
				sum += stateMsg[j] & 0xFF;
			}
			sum ^= 0xffffffff;
			stateMsg[252] = BitConverter.getBytes(sum)[0];
			stateMsg[253] = BitConverter.getBytes(sum)[1];
			//包尾
			stateMsg[254] = 0x0d;
			stateMsg[255] = 0x0a;
			socketClient.sendMessage(stateMsg);
		}
	}

	public void positionUpdate() {
		// Motion is skipped while needStop is set, but power still changes below.
		if(!needStop){
			if(isInBezier){
				// On a Bezier element the pose comes from the curve: bezierParam grows by time,
				// the point at the new parameter becomes location, and the heading points from the
				// point one step earlier. Nothing moves while goPath holds velocity at 0.
				if(pathEleNum < path.size() && path.get(pathEleNum) != null && velocity != 0) {
					bezierParam += time;
					float x = (float) Utils.getCoor(path.get(pathEleNum).getPathStartPoint().x
							, path.get(pathEleNum).getControl1().x
							, path.get(pathEleNum).getControl2().x
							, path.get(pathEleNum).getPathEndPoint().x, bezierParam);
					float y = (float) Utils.getCoor(path.get(pathEleNum).getPathStartPoint().y
							, path.get(pathEleNum).getControl1().y
							, path.get(pathEleNum).getControl2().y
							, path.get(pathEleNum).getPathEndPoint().y, bezierParam);
					float x1 = (float) Utils.getCoor(path.get(pathEleNum).getPathStartPoint().x
							, path.get(pathEleNum).getControl1().x
							, path.get(pathEleNum).getControl2().x
							, path.get(pathEleNum).getPathEndPoint().x, bezierParam-time);
					float y1 = (float) Utils.getCoor(path.get(pathEleNum).getPathStartPoint().y
							, path.get(pathEleNum).getControl1().y
							, path.get(pathEleNum).getControl2().y
							, path.get(pathEleNum).getPathEndPoint().y, bezierParam-time);
					robotRadAngle = (float) Math.atan2(y-y1, x-x1);
					this.location.x = x;
					this.location.y = y;
					// Speed is forced to 0.5 m/s here, so status frames show 500 during curve
					// travel; goPath rewrites it on each call.
					this.velocity = 0.5f;
					robotMovingMode = MovingMode.LINEAR_UNIFORM;
				}
			} else {
				// Euler step of 0.02 s: angular velocity in deg/s becomes radians for the heading,
				// then speed is updated and the robot moves along the new heading. E.g. 1 m/s with
				// 2 m/s² gives 1.04 m/s and a 0.0208 m move.
				lastAngularVelocity = angularVelocity;
				angularVelocity =  (float) (angularVelocity + angularAcceleration * 0.02);
				robotRadAngle = (float) (robotRadAngle + (float)(angularVelocity * Math.PI / 180 )* 0.02);
				velocity = (float) (velocity + acceleration * 0.02);
				location.x = (float) (location.x + velocity * 0.02 * (float)Math.cos(robotRadAngle));
				location.y = (float) (location.y + velocity * 0.02 * (float)Math.sin(robotRadAngle));
			}
		}
		// Power and onPowerTime are frozen during a restart.
		if (!needRestart) {
			// Drain per call is 1e-4 % in GO_FETCHING, FETCH_BIN or GO_REST, 5e-5 % when idle and
			// 8e-5 % otherwise; charging adds 6e-5 % only once the GO_CHARGING task is complete.
			// From 100 %, the 1e-4 rate empties the battery after 1,000,000 calls.
			if (SysConfigUtils.getBooleanValue("robot.enableCharge", true)) {
				if(robotPathMode == RobotPathMode.GO_FETCHING || robotPathMode == RobotPathMode.FETCH_BIN || robotPathMode == RobotPathMode.GO_REST){
					powerPercent = Math.max(powerPercent - 1e-4, 0);
				} else if(robotPathMode==RobotPathMode.GO_CHARGING && taskState == TaskState.COMPLETED){
					powerPercent = Math.min(powerPercent + 6e-5, 100);
				} else if(robotPathMode==RobotPathMode.IDLE) {
					powerPercent = Math.max(powerPercent - 5e-5, 0);
				} else {
					powerPercent = Math.max(powerPercent - 8e-5, 0);
				}
				// Math.max clamps at exactly 0, so this test is reached; it stops motion and
				// disconnects, so no frames go out until reconnect or restart.
				if(powerPercent == 0){
					stop();
					disconnect = true;
				}
			}
			onPowerTime++;
		}
	}
	public void handlerMessage(Message message){
		// Messages are dropped while disconnected, and message types not listed below are ignored.
		if(!disconnect){
			if(message instanceof CommandMessage) {
				handlerCommandMessage((CommandMessage) message);
			} else if(message instanceof  MapInitMessage){
				handlerMapInitMessage((MapInitMessage) message);
			} else if(message instanceof  FunctionMessage){
				handlerFunctionMessage((FunctionMessage) message);
			}
		}
	}

	private void handlerFunctionMessage(FunctionMessage message) {
		// Each function message is answered at once with an echo frame.
		sendFunctionMessageResponse(message.getTaskId(), message.getFunctionCount());
	}

	private void handlerMapInitMessage(MapInitMessage message) {
		// Server reply to map init: millimetres become meters and status frames can start.
		location.x = message.getX() / 1000f;
		location.y = message.getY() / 1000f;
		isInitSuccess = true;
	}

	private void handlerCommandMessage(CommandMessage msg) {
		char head = 0xEB90;
		// Frames with another header or another robot id are ignored, and only message type 0
		// changes state.
		if ((head == msg.getHeader()) && (id == msg.getRobotId())) {
			switch (msg.getMessageType()) {
				case 0://下行指令
				{
					instruction = Instruction.valueOf(msg.getMessageCommand());
					// WAIT and NULL refresh the wait point (only outside IDLE) and release an
					// earlier STOP through move(); they leave taskInstruction, taskId and
					// commCount alone.
					if (instruction == Instruction.WAIT || instruction == Instruction.NULL) {
						//路径指令参数：机器人的目标停靠点
						if(robotPathMode != RobotPathMode.IDLE) {
							// Parameters are millimetres: 2500 becomes 2.5 m.
							waitPoint.x = (msg.getParam1()) * 0.001f;
							waitPoint.y = (msg.getParam2()) * 0.001f;
							log.info("robot {} receive wait point {}, location is {}", id, waitPoint, location);
						}else{
							log.info("robot {} receive invalid wait point {}, location is {}", id, waitPoint, location);
						}
						move();
						rcvdDispatchInstr = instruction.getValue();
						rcvdDispatchCnt = msg.getParam4();
					} else if (instruction == Instruction.STOP) {
						log.info("robot {} receive stop instruction : {}", id, msg);
						// stop(false) sets needStop, freezing motion until a later WAIT or NULL
						// calls move().
						stop(false);
						rcvdDispatchInstr = instruction.getValue();
						rcvdDispatchCnt = msg.getParam4();
					} else if (instruction == Instruction.TASK_CANCEL) {
						//取消任务
						log.info("robot {} receive cancel instruction : {}", id, msg);
						// The cancel is only flagged here; goPath and switchRobotMode act on
						// flagCancelInstr.
						flagCancelInstr = 1;
						taskInstruction = instruction.getValue();
						commCount = msg.getParam4();
					} else { // 其他指令
						log.info("robot {} receive task : {}", id, msg);
						if (instruction == Instruction.GO_FETCHING) {
							// Shelf angle to apply when the fetch completes, in hundredths of a
							// degree: 9000 gives 90 degrees.
							shelfAngleTemp = msg.getParam2() * 0.01f;
						} else if(instruction == Instruction.QUEUE_TURN){
							float param1 = msg.getParam1() * 0.01f;
							int param2 = msg.getParam2();
							// param2 of 0 makes param1 an absolute target; otherwise odd param2
							// adds param1 and even param2 subtracts it from the current angle
							// shifted into 0 to 360. E.g. shelfAngle -90 becomes 270; param1 120
							// with param2 1 gives 390 % 360 = 30, with param2 2 gives 150.
							if(param2 == 0){
								log.info("received QUEUE_TURN instruction. robotId:{}, shelfAngle:{}, needShelfAngle:{}", getId(), getShelfAngle(), param1);
								shelfTurnAngle = param1;
							} else {
								float angle = shelfAngle < 0 ? 360 + shelfAngle : shelfAngle;
								if(param2 % 2 == 1){
									shelfTurnAngle = (angle + param1) % 360;
								}else{
									shelfTurnAngle = (angle - param1) % 360;
								}
								// Results above 180 wrap to negative: 170 + 30 = 200 becomes -160.
								// Java's % keeps the sign, so a negative difference stays
								// negative.
								if(shelfTurnAngle > 180)
									shelfTurnAngle -= 360;
								log.info("received QUEUE_TURN instruction. robotId:{}, shelfAngle:{}, needShelfAngle:{}, param1:{}, param2:{}", getId(), getShelfAngle(), shelfTurnAngle, param1, param2);
							}
						}
						// Instructions that continue carrying a shelf keep actualShelfID; any
						// other task reports shelf 0 until a fetch completes.
						if(instruction != Instruction.GO_DELIVERING &&
								instruction != Instruction.GO_RETURN &&
								instruction != Instruction.QUEUE_BACKTOFIELD &&
								instruction != Instruction.QUEUE_NEXT &&
								instruction != Instruction.QUEUE_INFIELD &&
								instruction != Instruction.QUEUE_OUTFIELD &&
								instruction != Instruction.QUEUE_PREBACKTOFIELD &&
								instruction != Instruction.QUEUE_TURN){
							actualShelfID = 0;
						}
						// taskInstruction, the RECEIVED state, taskId from param3 and commCount
						// from param4 are what sendStatus echoes for the new task.
						taskInstruction = instruction.getValue();
						taskState = TaskState.RECEIVED;
						taskId = msg.getParam3();
						commCount = msg.getParam4();
					}

					// Points are read for every type-0 command, including WAIT and STOP; one point
					// or none leaves the current path data alone.
					int pathPointNum = msg.getPathSize();
					if (pathPointNum > 1)//有路径
					{
						// Both lists and the flags below change together while the lock is held.
						lock.lock();
						pathPointList.clear();
						pathPointInt.clear();

						List<Point> points = msg.getPaths();
						for (int i = 0; i<pathPointNum; i++) {
							Point point = points.get(i);
							// A DD top byte in both x and y is stripped to the low 24 bits; other
							// points, including EE and CC markers, are stored unchanged. Values
							// stay raw integers here and genNewPath scales them by 0.001.
							if((point.x & 0xFF000000) == 0xDD000000 && (point.y & 0xFF000000) == 0xDD000000){
								pathPointList.add(new Point2D.Float(point.x & 0x00FFFFFF, point.y & 0x00FFFFFF));
								pathPointInt.add(new Point(point.x & 0x00FFFFFF, point.y & 0x00FFFFFF));
							} else {
								pathPointList.add(new Point2D.Float(point.x, point.y));
								pathPointInt.add(new Point(point.x, point.y));
							}
						}

						// switchRobotMode picks this flag up on its next call.
						pathReceived = true;
						pathState = PathState.PATH_GOING;
						lock.unlock();
					}
					break;

				}

				case 5://上行状态
				{
					break;
				}
				default:
					break;

			}
		}
	}

	/**
	 * 检查并更新任务状态
	 */
	public void updateTaskState(){
		// Skipped during restarts; QUEUE_TURN is judged only by the shelf turn, every other task
		// by the path state.
		if(!needRestart) {
			if (taskInstruction == Instruction.QUEUE_TURN.getValue()) {
				if (shelfTurnAccomp) {
					pathState = PathState.PATH_ACCOMP;
					taskState = TaskState.COMPLETED;
				}
			} else {
				if (pathState == PathState.PATH_ACCOMP) {
					taskState = TaskState.COMPLETED;
					// Completing a fetch reports robot.reportShelfId (default 0) as the carried
					// shelf and applies the pending shelf angle once, then clears it.
					if (taskInstruction == Instruction.GO_FETCHING.getValue()) {
						actualShelfID = SysConfigUtils.getIntegerValue("robot.reportShelfId", 0);
						if (shelfAngleTemp != null) {
							shelfAngle = shelfAngleTemp;
							shelfAngleTemp = null;
						}
					}
					// Fires at most once per GO_INSPECTION path, and only with
					// robot.autoUploadEvent enabled; the flag stays set while the option is off.
					if (needSendEvent && SysConfigUtils.getBooleanValue("robot.autoUploadEvent", false)) {
						reportExecutor.reportEvent(this, 3, 0);
						needSendEvent = false;
					}
				}
			}
		}
	}
	/**
	 * this method is used for lifting check task
	 */
	public void turnLifterAngle() {
		// Runs only for QUEUE_TURN outside restarts as a trapezoidal profile: accelerate, cruise
		// at the maximum angular velocity if reached, decelerate, then snap to the target.
		// Acceleration is half the configured maximum, e.g. 180 deg/s² with the 360 default.
		if( !needRestart && taskInstruction == Instruction.QUEUE_TURN.getValue() ){
			float MAX_ANGULAR_ERROR = 3.0f; // 角度位置到达判停阈值
			// The error is wrapped into -180 to 180 so the shelf takes the short way: target 10
			// with shelf 350 gives -340, then +20.
			float angularError = shelfTurnAngle - shelfAngle % 360;
			float shelfAcc = getMaxAngularAcceleration() / 2;
			if(angularError > 180){
				angularError -= 360;
			}else if (angularError < -180){
				angularError += 360;
			}
			if(shelfMovingMode == MovingMode.STOP) {
				// A stopped shelf within 3 degrees of the target finishes at once and snaps to it.
				if (Math.abs(angularError) > MAX_ANGULAR_ERROR) {
					shelfMovingMode = MovingMode.ANGULAR_ACCE;
					shelfAngularAcceleration = angularError > 0 ? shelfAcc : -shelfAcc;
					shelfTurnAccomp = false;
				} else {
					shelfMovingMode = MovingMode.STOP;
					shelfAngularAcceleration = 0;
					shelfAngularVelocity = 0;
					shelfAngle = shelfTurnAngle;
					shelfTurnAccomp = true;
					taskState = TaskState.COMPLETED;
				}
			}
			// Braking starts once the remaining error is below the stopping angle v²/(2a): at 90
			// deg/s and 180 deg/s² that is 22.5 degrees.
			if(shelfMovingMode == MovingMode.ANGULAR_ACCE){
				// 计算当前加速状态是否转入减速状态
				if (Math.abs(angularError) < Math.abs(shelfAngularVelocity*shelfAngularVelocity / (2*shelfAcc))) {
					shelfMovingMode = MovingMode.ANGULAR_DECE;
					shelfAngularAcceleration = -shelfAngularAcceleration;
				} else if (Math.abs(shelfAngularVelocity) >= getMaxAngularVelocity()) {
					shelfMovingMode = MovingMode.ANGULAR_UNIFORM;
					shelfAngularAcceleration = 0.0f;
				}
			}
			// 如果当前匀速状态是否转入减速状态
			if (shelfMovingMode == MovingMode.ANGULAR_UNIFORM) {
				if (Math.abs(angularError) <= Math.abs(shelfAngularVelocity*shelfAngularVelocity / (2*getMaxAngularAcceleration()))) {
					shelfMovingMode = MovingMode.ANGULAR_DECE;
					shelfAngularAcceleration = angularError > 0 ? -shelfAcc : shelfAcc;
				}
			}
			// 如果当前处于减速状态
			if (shelfMovingMode == MovingMode.ANGULAR_DECE) {
				// 到位或角速度过零时停止转动
				if (Math.abs(angularError) < MAX_ANGULAR_ERROR
						|| (shelfAngularVelocity >= 0.0f && shelfLastAngularVelocity <= 0.0f)
						|| (shelfAngularVelocity <= 0.0f && shelfLastAngularVelocity >= 0.0f)) {
					shelfMovingMode = MovingMode.STOP;
					shelfAngularAcceleration = 0;
					shelfAngularVelocity = 0;
					shelfAngle = shelfTurnAngle;
					shelfTurnAccomp = true;
					taskState = TaskState.COMPLETED;
				}
			}
			// Integration runs after the mode checks with the fixed 0.02 s step; the stored
			// previous velocity feeds next call's zero-crossing test.
			shelfLastAngularVelocity = shelfAngularVelocity;
			shelfAngularVelocity = (float) (shelfAngularVelocity + shelfAngularAcceleration * 0.02);
			shelfAngle = (float) (shelfAngle + shelfAngularVelocity * 0.02);
        }
	}
	/**
	 * 根据收到的指令和当前路径状态切换机器人路径模式
	 */
	public void switchRobotMode() {
		// The main branch runs only when the last element is done or there is no path, and no
		// cancel is pending; new points arriving mid-path fall through to the later branches.
		if (((path.size()>0 && path.get(path.size()-1).getAccomplish() == PathState.PATH_ACCOMP.ordinal()) || path.size()<1) && flagCancelInstr != 1) {
			// From IDLE each start instruction builds the path only once points have arrived, then
			// sets instruction to WAIT and the wait point to the path start, so goPath treats that
			// start as the stop cell until a WAIT command moves the wait point further.
			if (robotPathMode == RobotPathMode.IDLE) {
				if (instruction == Instruction.GO_SOMEWHERE || instruction == Instruction.GO_DROP || instruction == Instruction.GO_PACKAGED) {
					if (pathReceived) {
						genNewPath(pathPointInt);
						robotPathMode = RobotPathMode.GO_REST;
						pathState = PathState.PATH_GOING;
						pathReceived = false;
						instruction = Instruction.WAIT;
						// This needs a non-empty path: pathReceived is set only for two or more
						// points, which the line and Bezier genNewPath turns into at least one
						// element whenever it returns.
						waitPoint.x = path.get(0).getPathStartPoint().x;
						waitPoint.y = path.get(0).getPathStartPoint().y;
						needNewPath = false;
					}
				} else if(instruction == Instruction.RECEIPT_COMPONENTS || instruction == Instruction.SEND_COMPONENTS || instruction == Instruction.GO_RECEIVE){
					path.clear();
					robotPathMode = RobotPathMode.IDLE;
					onLoadShelfID = -1;
					pathReceived = false;
					needNewPath = false;
				} else if (instruction == Instruction.GO_FETCHING)//进行指令的取货还是搬运都走了前进指令
				{
					if (pathReceived) {
						flagCancelInstr = 0;
						genNewPath(pathPointInt);
						robotPathMode = RobotPathMode.GO_FETCHING;
						pathState = PathState.PATH_GOING;
						pathReceived = false;
						instruction = Instruction.WAIT;
						waitPoint.x = path.get(0).getPathStartPoint().x;
						waitPoint.y = path.get(0).getPathStartPoint().y;
						needNewPath = false;
					}


				} else if (instruction == Instruction.GO_CHARGING) {
					if (pathReceived) {
						genNewPath(pathPointInt);
						robotPathMode = RobotPathMode.GO_CHARGING;
						pathState = PathState.PATH_GOING;
						pathReceived = false;
						instruction = Instruction.WAIT;
						waitPoint.x = path.get(0).getPathStartPoint().x;
						waitPoint.y = path.get(0).getPathStartPoint().y;
						needNewPath = false;
					}
				} else if (instruction == Instruction.GO_DELIVERING)//带货走
				{
					if (pathReceived) {
						robotPathMode = RobotPathMode.GO_DELIVERING;
						genNewPath(pathPointInt);

						pathState = PathState.PATH_GOING;
						instruction = Instruction.WAIT;
						waitPoint.x = path.get(0).getPathStartPoint().x;
						waitPoint.y = path.get(0).getPathStartPoint().y;
						pathReceived = false;
						needNewPath = false;
					}

				} else if(instruction == Instruction.GO_FETCH_BIN){
					if(pathReceived){
						flagCancelInstr = 0;
						genNewPath(pathPointInt);

						robotPathMode = RobotPathMode.FETCH_BIN;
						pathState = PathState.PATH_GOING;
						pathReceived = false;
						instruction = Instruction.WAIT;
						waitPoint.x = path.get(0).getPathStartPoint().x;
						waitPoint.y = path.get(0).getPathStartPoint().y;
						needNewPath = false;
					}
				} else if(instruction == Instruction.GO_DELIVERING_BIN){
					if(pathReceived){
						robotPathMode = RobotPathMode.DELIVER_BIN;
						genNewPath(pathPointInt);

						pathState = PathState.PATH_GOING;
						instruction = Instruction.WAIT;
						waitPoint.x = path.get(0).getPathStartPoint().x;
						waitPoint.y = path.get(0).getPathStartPoint().y;
						pathReceived = false;
						needNewPath = false;
					}
				} else if(instruction == Instruction.RETURN_BIN)
				{if( pathReceived)  {
					robotPathMode = RobotPathMode.RETURN_BIN;
					genNewPath(pathPointInt);
					pathState = PathState.PATH_GOING;
					instruction  = Instruction.WAIT;
					waitPoint.x = path.get(0).getPathStartPoint().x;
					waitPoint.y = path.get(0).getPathStartPoint().y;
						pathReceived = false;
					needNewPath = false;
				}}
				else if(instruction == Instruction.GO_FETCH_PALLET)//去托盘指令
				{
					if(pathReceived){
						robotPathMode = RobotPathMode.FETCH_PALLET;
						genNewPath(pathPointInt);

						pathState = PathState.PATH_GOING;
						instruction = Instruction.WAIT;
						waitPoint.x = path.get(0).getPathStartPoint().x;
						waitPoint.y = path.get(0).getPathStartPoint().y;
						pathReceived = false;
						needNewPath = false;
					}

				} else if(instruction == Instruction.GO_DELIVER_PALLET){
					if(pathReceived){
						robotPathMode = RobotPathMode.DELIVER_PALLET;
						genNewPath(pathPointInt);
						pathState = PathState.PATH_GOING;
						instruction = Instruction.WAIT;
						waitPoint.x = path.get(0).getPathStartPoint().x;
						waitPoint.y = path.get(0).getPathStartPoint().y;
						pathReceived = false;
						needNewPath = false;
					}
				}
				else if( instruction == Instruction.GO_RETURN_PALLET){
					if(pathReceived){
						robotPathMode = RobotPathMode.RETURN_PALLET;
						genNewPath(pathPointInt);
						pathState = PathState.PATH_GOING;
						instruction = Instruction.WAIT;
						waitPoint.x = path.get(0).getPathStartPoint().x;
						waitPoint.y = path.get(0).getPathStartPoint().y;
						pathReceived = false;
						needNewPath = false;
					}
				} else if (instruction == Instruction.GO_INSPECTION){
					if (pathReceived) {
						genNewPath(pathPointInt);
						robotPathMode = RobotPathMode.GO_REST;
						pathState = PathState.PATH_GOING;
						pathReceived = false;
						instruction = Instruction.WAIT;
						waitPoint.x = path.get(0).getPathStartPoint().x;
						waitPoint.y = path.get(0).getPathStartPoint().y;
						needNewPath = false;
						needSendEvent = true;
					}
				}
			} else if (robotPathMode == RobotPathMode.FETCH_BIN) {
				// After fetching, onLoadShelfID becomes 0; a new path selects RETURN_BIN or
				// DELIVER_BIN, and any other instruction keeps FETCH_BIN. Unlike the IDLE starts,
				// instruction and wait point are left as they are.
				onLoadShelfID = 0;
				if (pathReceived) {
					genNewPath(pathPointInt);
					if(instruction == Instruction.RETURN_BIN){
						robotPathMode = RobotPathMode.RETURN_BIN;
					}else if(instruction == Instruction.GO_DELIVERING_BIN){
						robotPathMode = RobotPathMode.DELIVER_BIN;
					}

					pathState = PathState.PATH_GOING;
					pathReceived = false;
					needNewPath = false;
				}
			} else if (robotPathMode == RobotPathMode.DELIVER_BIN) {
				// Queue-in and back-to-field paths use the arc-aware genNewPath; the mode follows
				// the instruction and falls back to IDLE.
				if (pathReceived) {
					if(instruction == Instruction.QUEUE_INFIELD || instruction == Instruction.QUEUE_BACKTOFIELD){
						genNewPath(pathPointInt, 1);
					} else {
						genNewPath(pathPointInt);
					}
					if(instruction == Instruction.GO_DELIVERING_BIN || instruction == Instruction.RISE_BOARD){
						robotPathMode = RobotPathMode.DELIVER_BIN;
					} else if(instruction == Instruction.RETURN_BIN){
						robotPathMode = RobotPathMode.RETURN_BIN;
					} else if(instruction == Instruction.GO_SOMEWHERE) {
						robotPathMode = RobotPathMode.GO_REST;
					} else {
						robotPathMode = RobotPathMode.IDLE;
					}
					pathState = PathState.PATH_GOING;
					instruction = Instruction.WAIT;
					waitPoint.x = path.get(0).getPathStartPoint().x;
					waitPoint.y = path.get(0).getPathStartPoint().y;
					pathReceived = false;
					needNewPath = false;
				}
			} else if (robotPathMode == RobotPathMode.GO_FETCHING) {
				// After a fetch, any instruction other than GO_RETURN or GO_DELIVERING leads into
				// QUEUING.
				onLoadShelfID = 0;
				if (pathReceived) {
					genNewPath(pathPointInt);

					if(instruction == Instruction.GO_RETURN){
						robotPathMode = RobotPathMode.GO_RETURN;
					} else if(instruction == Instruction.GO_DELIVERING){
						robotPathMode = RobotPathMode.GO_DELIVERING;
					}else {
						robotPathMode = RobotPathMode.QUEUING;
					}
					pathState = PathState.PATH_GOING;
					pathReceived = false;
					needNewPath = false;
				}
			} else if (robotPathMode == RobotPathMode.GO_DELIVERING) {
				if (pathReceived) {
					if(instruction == Instruction.QUEUE_INFIELD || instruction == Instruction.QUEUE_BACKTOFIELD){
						genNewPath(pathPointInt, 1);
					} else {
						genNewPath(pathPointInt);
					}

					if(instruction == Instruction.GO_DELIVERING){
						robotPathMode = RobotPathMode.GO_DELIVERING;
					} else if(instruction == Instruction.GO_RETURN){
						robotPathMode = RobotPathMode.GO_RETURN;
					} else {
						robotPathMode = RobotPathMode.QUEUING;
					}
					pathState = PathState.PATH_GOING;
					instruction = Instruction.WAIT;
					waitPoint.x = path.get(0).getPathStartPoint().x;
					waitPoint.y = path.get(0).getPathStartPoint().y;
					pathReceived = false;
					needNewPath = false;
				}
			} else if(robotPathMode == RobotPathMode.QUEUING){
				// Queue moves keep QUEUING; queue-out, back-to-field and in-field use the arc
				// builder; deliveries and RETURN_BIN switch mode, and anything else becomes
				// GO_RETURN.
				if (pathReceived) {
					if (instruction == Instruction.QUEUE_NEXT) {
						genNewPath(pathPointInt);
					} else if(instruction == Instruction.QUEUE_OUTFIELD){
						genNewPath(pathPointInt, 1);
					} else if(instruction == Instruction.QUEUE_PREBACKTOFIELD){
						genNewPath(pathPointInt);
					} else if(instruction == Instruction.QUEUE_BACKTOFIELD){
						genNewPath(pathPointInt, 1);
					} else if (instruction == Instruction.GO_DELIVERING) {
						robotPathMode = RobotPathMode.GO_DELIVERING;
						genNewPath(pathPointInt);
					} else if (instruction == Instruction.GO_DELIVERING_BIN) {
						robotPathMode = RobotPathMode.DELIVER_BIN;
						genNewPath(pathPointInt);
					} else if (instruction == Instruction.QUEUE_INFIELD) {
						genNewPath(pathPointInt, 1);
					} else if(instruction == Instruction.RETURN_BIN)
					{
						genNewPath(pathPointInt);
						robotPathMode=RobotPathMode.RETURN_BIN;
					}
					else {
						genNewPath(pathPointInt);
						robotPathMode = RobotPathMode.GO_RETURN;
					}
					pathState = PathState.PATH_GOING;
					instruction = Instruction.WAIT;
					waitPoint.x = path.get(0).getPathStartPoint().x;
					waitPoint.y = path.get(0).getPathStartPoint().y;
					pathReceived = false;
					needNewPath = false;
				}
			} else if (robotPathMode == RobotPathMode.GO_RETURN) {
				// A finished return path ends the task cycle: path cleared, back to IDLE with no
				// shelf.
				if(flagCancelInstr != 1){
					path.clear();
					robotPathMode = RobotPathMode.IDLE;
					onLoadShelfID = -1;
					pathReceived = false;
					needNewPath = false;
				}
			} else if(robotPathMode == RobotPathMode.RETURN_BIN){
				if(flagCancelInstr != 1) {
					path.clear();
					robotPathMode = RobotPathMode.IDLE;
					onLoadShelfID = -1;
					pathReceived = false;
					needNewPath = false;
				}
			} else if(robotPathMode == RobotPathMode.GO_CHARGING){
				// Overwritten on every call while charging with the path done, so it holds the
				// onPowerTime of the latest such call.
				startChargeTime = onPowerTime;//记录开始充电的时间
				// Any other instruction tries to leave charging through getPathModeWhenCharge;
				// unsupported ones log a warning and change nothing. This branch does not test
				// pathReceived, so it rebuilds from whatever pathPointInt holds.
				if (instruction != Instruction.GO_CHARGING) {
					RobotPathMode pathMode = getPathModeWhenCharge(instruction);
					if (pathMode == null) {
                        log.warn("robot {} can not support instruction {} when charging", id, instruction);
                        return;
                    }
					flagCancelInstr = 0;
					genNewPath(pathPointInt);
					robotPathMode = pathMode;
					pathState = PathState.PATH_GOING;
					pathReceived = false;
					instruction = Instruction.WAIT;
					waitPoint.x = path.get(0).getPathStartPoint().x;
					waitPoint.y = path.get(0).getPathStartPoint().y;
					needNewPath = false;
				}

			} else if((robotPathMode == RobotPathMode.GO_REST)){
				if (instruction == Instruction.RECEIPT_COMPONENTS || instruction == Instruction.SEND_COMPONENTS
						|| instruction == Instruction.GO_RECEIVE ) {
					path.clear();
					robotPathMode = RobotPathMode.IDLE;
					onLoadShelfID = -1;
					pathReceived = false;
					needNewPath = false;
				}else{
					path.clear();
					robotPathMode = RobotPathMode.IDLE;
					onLoadShelfID = -1;
					pathReceived = false;
					needNewPath = false;
				}
			}
			else if(robotPathMode == RobotPathMode.FETCH_PALLET){
				// Pallet modes mirror the bin modes: after fetching, a new path picks deliver or
				// return by instruction and otherwise keeps the current mode.
				onLoadShelfID = 0;
				if(pathReceived){
					genNewPath(pathPointInt);
					if(instruction == Instruction.GO_DELIVER_PALLET){
						robotPathMode = RobotPathMode.DELIVER_PALLET;
					}else if(instruction == Instruction.GO_RETURN_PALLET){
						robotPathMode = RobotPathMode.RETURN_PALLET;
					}
					pathState = PathState.PATH_GOING;
					pathReceived = false;
					needNewPath = false;
				}
			} else  if(robotPathMode == RobotPathMode.DELIVER_PALLET){
				if(pathReceived){
					genNewPath(pathPointInt);
					if(instruction == Instruction.GO_DELIVER_PALLET){
						robotPathMode = RobotPathMode.DELIVER_PALLET;
					}else if(instruction == Instruction.GO_RETURN_PALLET){
						robotPathMode = RobotPathMode.RETURN_PALLET;
					}
					pathState = PathState.PATH_GOING;
					pathReceived = false;
					needNewPath = false;
				}

			} else if(robotPathMode == RobotPathMode.RETURN_PALLET) {
				if(flagCancelInstr != 1){
					path.clear();
					robotPathMode = RobotPathMode.IDLE;
					onLoadShelfID = -1;
					pathReceived = false;
					needNewPath = false;
				}
			}
		} else if (pathReceived && flagCancelInstr != 1) { // 路径未走完时收到新路径
			// A new path during an unfinished one: instructions accepted by getPathModeWhenRest
			// start a new task, and any other only swaps the route and keeps the mode.
			RobotPathMode pathMode = getPathModeWhenRest(instruction);
			if (pathMode != null) { // 可以接收任务
				flagCancelInstr = 0;
				genNewPath(pathPointInt);
				log.info("robot {} receive new task, change pathMode from {} to {}", id, robotPathMode, pathMode);
				robotPathMode = pathMode;
				pathState = PathState.PATH_GOING;
				pathReceived = false;
				instruction = Instruction.WAIT;
				waitPoint.x = path.get(0).getPathStartPoint().x;
				waitPoint.y = path.get(0).getPathStartPoint().y;
				needNewPath = false;
			} else {
				log.info("robot {} receive new path for change", id);
				genNewPath(pathPointInt);
				needNewPath = false;
				pathState = PathState.PATH_GOING;
				pathReceived = false;
			}
		}else if(pathReceived && flagCancelInstr == 1){
			// With a cancel pending, a new path is taken only if its instruction maps to a mode;
			// otherwise pathReceived stays set and the call changes nothing.
			RobotPathMode pathMode = getPathModeByCurrent(robotPathMode, instruction);
			if (pathMode != null) { // 可以接收任务
				flagCancelInstr = 0;
				genNewPath(pathPointInt);
				log.info("robot {} cancel task, then receive new task, change pathMode from {} to {}", id, robotPathMode, pathMode);
				robotPathMode = pathMode;
				pathState = PathState.PATH_GOING;
				pathReceived = false;
				instruction = Instruction.WAIT;
				waitPoint.x = path.get(0).getPathStartPoint().x;
				waitPoint.y = path.get(0).getPathStartPoint().y;
				needNewPath = false;
			}
		}
	}

	/**
	 * Maps the instruction to the mode to run after a cancel; returns null for every other value,
	 * including WAIT and STOP.
	 */
	private RobotPathMode getPathModeByCurrent(RobotPathMode robotPathMode, Instruction instruction) {
		switch (instruction) {
			case RETURN_BIN:
				return RobotPathMode.RETURN_BIN;
			case GO_DELIVERING_BIN:
				return RobotPathMode.DELIVER_BIN;
			case GO_FETCHING:
				return RobotPathMode.GO_FETCHING;
			case GO_DELIVERING:
				return RobotPathMode.GO_DELIVERING;
			case GO_RETURN:
				return RobotPathMode.GO_RETURN;
			case GO_FETCH_PALLET:
				return RobotPathMode.FETCH_PALLET;
			case GO_DELIVER_PALLET:
				return RobotPathMode.DELIVER_PALLET;
			case GO_RETURN_PALLET:
				return RobotPathMode.RETURN_PALLET;
			case GO_SOMEWHERE:
				return RobotPathMode.GO_REST;
			case GO_FETCH_BIN:
				return RobotPathMode.FETCH_BIN;
			case GO_PACKAGED:
				return RobotPathMode.GO_REST;
		}
		return null;
	}

	/**
	 * Unlike the cancel map, it accepts charging and the component instructions, which lead to
	 * IDLE, but not GO_DELIVERING, GO_RETURN or the pallet deliver and return instructions.
	 */
	protected RobotPathMode getPathModeWhenRest(Instruction instruction) {
		switch (instruction) {
			case RETURN_BIN:
				return RobotPathMode.RETURN_BIN;
			case GO_DELIVERING_BIN:
				return RobotPathMode.DELIVER_BIN;
			case GO_FETCHING:
				return RobotPathMode.GO_FETCHING;
			case GO_FETCH_PALLET:
				return RobotPathMode.FETCH_PALLET;
			case GO_SOMEWHERE:
				return RobotPathMode.GO_REST;
			case GO_FETCH_BIN:
				return RobotPathMode.FETCH_BIN;
			case GO_CHARGING:
				return RobotPathMode.GO_CHARGING;
			case RECEIPT_COMPONENTS:
			case SEND_COMPONENTS:
			case GO_RECEIVE:
				return RobotPathMode.IDLE;
		}
		return null;
	}

	/**
	 * Instructions that may end charging; GO_INSPECTION maps to its own mode here, whereas from
	 * IDLE it runs as GO_REST.
	 */
	protected RobotPathMode getPathModeWhenCharge(Instruction instruction) {
		switch (instruction) {
			case GO_FETCHING:
				return RobotPathMode.GO_FETCHING;
			case GO_FETCH_PALLET:
				return RobotPathMode.FETCH_PALLET;
			case GO_SOMEWHERE:
				return RobotPathMode.GO_REST;
			case GO_FETCH_BIN:
				return RobotPathMode.FETCH_BIN;
			case GO_CHARGING:
				return RobotPathMode.GO_CHARGING;
			case GO_INSPECTION:
				return RobotPathMode.GO_INSPECTION;
		}
		return null;
	}

	/**
	 * Builds lines and cubic Bezier curves from millimetre points scaled by 0.001; returns 0, or 1
	 * when fewer than two points leave the path empty.
	 */
	public int genNewPath(List<Point> pathPoints) {
		path.clear();
		// -1 makes goPath treat element 0 as a newly selected element.
		pathEleNum = -1;
		int pathPointNum = pathPoints.size(); // 获取路径点的数量
		int pathElementCnt = 0;//路径元素的个数
		int i = 0;

		if (pathPointNum < 2) {
			return 1;//路径没有点或者只有单个点
		} else {
			PathElement pe = new PathElement();
			// A point whose x and y both carry the EE top byte is the first control of a cubic
			// Bezier: points i to i+3 are start, control 1, control 2 and end, with the marker
			// masked off the controls. Such a point must be followed by two more points, or
			// get(i+3) throws.
			if((pathPoints.get(i+1).x & 0xFF000000) == 0xEE000000 && (pathPoints.get(i+1).y & 0xFF000000) == 0xEE000000) {//开始点为贝塞尔曲线
				pe.setPathType(PathType.BEZIER);
				pe.setPathStartPoint(new Point2D.Float(pathPoints.get(i).x * 0.001f, pathPoints.get(i).y * 0.001f));
				pe.setPathEndPoint(new Point2D.Float(pathPoints.get(i+3).x * 0.001f, pathPoints.get(i+3).y * 0.001f));
				pe.setControl1(new Point2D.Float((pathPoints.get(i+1).x & 0x00FFFFFF) * 0.001f, (pathPoints.get(i+1).y & 0x00FFFFFF) * 0.001f));
				pe.setControl2(new Point2D.Float((pathPoints.get(i+2).x & 0x00FFFFFF) * 0.001f, (pathPoints.get(i+2).y & 0x00FFFFFF) * 0.001f));
				// i now points at the curve end, which starts the next element.
				i++;
				i++;
				i++;
				path.add(pe);
				log.info("robot {} add path element {}", id, pe);
				pathElementCnt++;
			} else {//开始点为普通直线
				pe.setPathStartPoint( new Point2D.Float ( pathPoints.get(0).x*0.001f , pathPoints.get(0).y*0.001f ) );//从第一个点出发
				pe.setPathEndPoint( new Point2D.Float(pathPoints.get(1).x*0.001f , pathPoints.get(1).y*0.001f) );
				path.add(pe);
				log.info("robot {} add path element {}", id, pe);
				pathElementCnt++;
				i++;
			}

			// Each pass starts an element at point i and always advances i at least once at the
			// bottom.
			while (i < pathPoints.size() - 1) {
				PathElement pe1 = new PathElement();
				if ((pathPoints.get(i + 1).x & 0xFF000000) == 0xEE000000 && (pathPoints.get(i + 1).y & 0xFF000000) == 0xEE000000) {//开始点为贝塞尔曲线
					pe1.setPathType(PathType.BEZIER);
					pe1.setPathStartPoint(new Point2D.Float(pathPoints.get(i).x * 0.001f, pathPoints.get(i).y * 0.001f));
					pe1.setPathEndPoint(new Point2D.Float(pathPoints.get(i + 3).x * 0.001f, pathPoints.get(i + 3).y * 0.001f));
					pe1.setControl1(new Point2D.Float((pathPoints.get(i + 1).x & 0x00FFFFFF) * 0.001f, (pathPoints.get(i + 1).y & 0x00FFFFFF) * 0.001f));
					pe1.setControl2(new Point2D.Float((pathPoints.get(i + 2).x & 0x00FFFFFF) * 0.001f, (pathPoints.get(i + 2).y & 0x00FFFFFF) * 0.001f));
					// Two steps here plus the one at the loop bottom skip both controls and land
					// on the curve end.
					i++;
					i++;
					path.add(pe1);
					log.info("robot {} add path element {}", id, pe1);
					pathElementCnt++;
				} else {
					// A line after a curve is always added as a new element and never merged.
					if (path.get(pathElementCnt - 1).getPathType() == PathType.BEZIER) {// 前一个是贝塞尔曲线
						pe1.setPathStartPoint(new Point2D.Float(pathPoints.get(i).x * 0.001f, pathPoints.get(i).y * 0.001f));
						pe1.setPathEndPoint(new Point2D.Float(pathPoints.get(i + 1).x * 0.001f, pathPoints.get(i + 1).y * 0.001f));
						path.add(pe1);
						log.info("robot {} add path element {}", id, pe1);
						pathElementCnt++;
					} else { // 普通直线
						float pathAngle = Common.getLineAngle(path.get(pathElementCnt - 1).getPathStartPoint(), path.get(pathElementCnt - 1).getPathEndPoint());
						float nextPathAngle = Common.getLineAngle(path.get(pathElementCnt - 1).getPathEndPoint(), new Point2D.Float(pathPoints.get(i + 1).x * 0.001f, pathPoints.get(i + 1).y * 0.001f));
						// Consecutive lines with exactly equal angles merge by extending the
						// previous end: (0,0),(1000,0),(2000,0) gives one element from (0,0) to
						// (2,0) m, while turning to (1000,1000) adds a second element.
						if (pathAngle == nextPathAngle) {//前后路径在同一条直线上, 合并路径
							path.get(pathElementCnt - 1).setPathEndPoint(new Point2D.Float(pathPoints.get(i + 1).x * 0.001f, pathPoints.get(i + 1).y * 0.001f));
							log.info("robot {} pathAngle = {}, update path element {} 's end point {}", id, pathAngle, pe1, new Point2D.Float(pathPoints.get(i + 1).x * 0.001f, pathPoints.get(i + 1).y * 0.001f));
						} else {
							pe1.setPathStartPoint(new Point2D.Float(pathPoints.get(i).x * 0.001f, pathPoints.get(i).y * 0.001f));
							pe1.setPathEndPoint(new Point2D.Float(pathPoints.get(i + 1).x * 0.001f, pathPoints.get(i + 1).y * 0.001f));
							path.add(pe1);
							log.info("robot {} add path element {}", id, pe1);
							pathElementCnt++;
						}
					}
				}
				i++;
			}
			// Last raw point in meters, including after merges.
			destination = new Point2D.Float(pathPoints.get(pathPoints.size() - 1).x * 0.001f, pathPoints.get(pathPoints.size() - 1).y * 0.001f);
		}
		return 0;
	}
	/**
	 * Builds lines and circular arcs; a point with the CC top byte in x or y is the centre of an
	 * arc from point i to point i+2. Lines are never merged here, and a centre given as the last
	 * point clears the path and returns 1.
	 */
	public int genNewPath(List<Point> pathPoints, int l)
	{
		path.clear();
		pathEleNum=-1;

		int pathPointNum = pathPoints.size();//获取路径点的数量
		int pathElementCnt = 0;//路径元素的个数
		if(pathPointNum <2)
		{
			return 1;//路径没有点或者只有单个点
		}
		else
		{
			for(int i=0;i<pathPointNum-1;i++)
			{
				PathElement pe = new PathElement();
				pe.setPathStartPoint(new Point2D.Float(pathPoints.get(i).x * 0.001f, pathPoints.get(i).y * 0.001f));

				if (!(((pathPoints.get(i + 1).x & 0xFF000000) == 0xCC000000) || ((pathPoints.get(i + 1).y & 0xFF000000) == 0xCC000000))) {//判断是否为圆弧,如果不是第一位保留CC，则为直线
					pe.setPathStartPoint(new Point2D.Float(pathPoints.get(i).x * 0.001f, pathPoints.get(i).y * 0.001f));
					pe.setPathEndPoint(new Point2D.Float(pathPoints.get(i + 1).x * 0.001f, pathPoints.get(i + 1).y * 0.001f));
					path.add(pe);
					pathElementCnt++;
				}
				else
				{
					pe.setArcCentre(new Point2D.Float((pathPoints.get(i+1).x & 0x00FFFFFF) *0.001f, (pathPoints.get(i+1).y & 0x00FFFFFF) *0.001f));//圆心点


					if (i+2 >= pathPointNum)
					{
						path.clear();
						return 1;
					}
					pe.setPathEndPoint(new Point2D.Float(pathPoints.get(i+2).x*0.001f, pathPoints.get(i+2).y*0.001f));
					// The radius comes from the start point and centre alone.
					pe.setRadius(Common.getDist(pe.getPathStartPoint(), pe.getArcCentre()));
					float arfa1 = Common.getLineAngle(pe.getArcCentre(), pe.getPathStartPoint());
					float arfa2 = Common.getLineAngle(pe.getArcCentre(), pe.getPathEndPoint());

					// Direction comes from the end angle minus the start angle wrapped into -π to
					// π: 0 to π/2 gives +π/2, anticlockwise; 3 to -3 gives -6, raised by 2π to
					// about 0.28, so still anticlockwise.
					float tmpError = arfa2 - arfa1;
					if(tmpError > Math.PI)
					{
						tmpError = (float)(tmpError - 2.0*Math.PI);
					}
					else if(tmpError < -Math.PI)
					{
						tmpError = (float)(tmpError + 2.0*Math.PI);
					}

					if(tmpError <0)
					{
						// deltaAngle stores the PathType value, which goPath and CheckAccomp use
						// as the turn sign.
						pe.setDeltaAngle(PathType.CLOCKWISE.getValue());
                        pe.setPathType(PathType.CLOCKWISE);
					}
					else
					{
						pe.setDeltaAngle(PathType.ANTI_CLOCKWISE.getValue());
                        pe.setPathType(PathType.ANTI_CLOCKWISE);
					}
					pe.setDirection(PathDir.FORWARD.getValue());//正向
					// Arcs are marked PATH_GOING explicitly so goPath's search for the first
					// unfinished element finds them.
					pe.setAccomplish(PathState.PATH_GOING.ordinal());
					path.add(pe);
					pathElementCnt++;

					i=i+1;//因为该位是圆心点，已经用过了，所以跳过该点
				}
			}
		}
		return 0;
	}

	/**
	 *  路径执行
	 * @param t
	 * @return
	 */
	public PathState goPath(long t) {
		// One control step: pick the first unfinished element, compute heading and distance
		// errors, advance the rotate and drive state machines, stop at the wait point or element
		// end, and report PATH_ACCOMP once the last element is reached.
		int ppathLength = 0;
		int ppathEleNum = 0;
		float lineRadAngle = 0;
		float arcRadAngle = 0;
		float expectAngle = 0;
		float totalError = 0;
		float positionError = 0;
		float angularError = 0; // 角度方向误差
		float distToDest = 0;
		// Threshold on the angular error from the Common helpers; above it the robot turns in
		// place before driving.
		float MAX_ANGULAR_ERROR = 5;//角度位置到达判停阈值
		int timePeriod = 100;

		ppathLength = path.size();
		// With no elements the path counts as finished.
		if (ppathLength < 1) {//没有路径点
			pathState = PathState.PATH_ACCOMP;
			return pathState;//机器人没有任何路径 默认为路径执行完毕
		}
		// While stopped by command nothing changes and the previous state is returned.
		if(isNeedStop()){//停车
			return pathState;
		}
		// This compares ordinals, so which modes count as loaded depends on the declaration order
		// of RobotPathMode; modes after QUEUING use the unload limits.
		if (robotPathMode.ordinal() > RobotPathMode.QUEUING.ordinal()) { // 判断是否空载
			maxAcceleration = getMaxAccelerationUnload();
			maxVelocity = getMaxVelocityUnload();
		} else {
			maxAcceleration = getMaxAccelerationLoad();
			maxVelocity = getMaxVelocityLoad();
		}
		// The last element still going means work remains; the search below stops at the last
		// index at the latest.
		if (PathState.PATH_GOING.ordinal() == path.get(ppathLength-1).getAccomplish()) { // 路径尚未执行完毕
			// 找到第一个未完成的路径元素
			for(ppathEleNum = 0; PathState.PATH_GOING.ordinal() != path.get(ppathEleNum).getAccomplish() && ppathEleNum<ppathLength-1; ppathEleNum++) {
			}
			// On a change of element a Bezier sets up stepping once: time = 0.02 / (length /
			// speed), e.g. a 1.2 m curve at the 0.3 m/s default takes 4 s, so time is 0.005 and
			// 200 steps reach the end.
			if (pathEleNum != ppathEleNum) {
				pathEleNum = ppathEleNum;
                if(path.get(ppathEleNum).getPathType() == PathType.BEZIER){
                    robotMovingMode = MovingMode.LINEAR_UNIFORM;
                    if(!isInBezier){
                        startInBezierTime = System.currentTimeMillis();
                        isInBezier = true;
                        pathLength = Utils.getPathLength(path.get(ppathEleNum));
                        bezierParam = 0f;
                        time = 0.02d/(pathLength / SysConfigUtils.getDoubleValue("robot.velocityInBezier", 0.3));
                        log.debug("robot {} start in bezier, pathLength is {}, time is {}", id, pathLength, time);
                    }
                } else {
                    isInBezier = false;
                }
				log.debug("change path element : {}", ppathEleNum);
			}
			// For a Bezier element neither branch runs, so angularError and expectAngle stay 0 and
			// only the drive states apply.
			if (PathType.LINE == path.get(ppathEleNum).getPathType()) // 判断为直线
			{
				lineRadAngle = Common.getLineAngle(path.get(ppathEleNum).getPathStartPoint(), path.get(ppathEleNum).getPathEndPoint());
				expectAngle = lineRadAngle;
				positionError = Common.getLinePositionError(path.get(ppathEleNum).getPathStartPoint(), path.get(ppathEleNum).getPathEndPoint(), lineRadAngle, location, path.get(ppathEleNum).getDirection());
				angularError = Common.getLineAngularError(path.get(ppathEleNum).getPathStartPoint(), path.get(ppathEleNum).getPathEndPoint(), lineRadAngle, location,path.get(ppathEleNum).getDirection(), this);
			} else if (PathType.ANTI_CLOCKWISE == path.get(ppathEleNum).getPathType() || PathType.CLOCKWISE == path.get(ppathEleNum).getPathType()) // 判断为圆弧
			{
				arcRadAngle = Common.getArcAngle(path.get(ppathEleNum).getPathStartPoint(), path.get(ppathEleNum).getPathEndPoint(), path.get(ppathEleNum).getArcCentre(), path.get(ppathEleNum).getDeltaAngle(),path.get(ppathEleNum).getRadius(), location, path.get(ppathEleNum).getDirection());
				expectAngle = arcRadAngle;
				totalError = Common.getArcError(path.get(ppathEleNum).getPathStartPoint(), path.get(ppathEleNum).getPathEndPoint(), path.get(ppathEleNum).getArcCentre(), path.get(ppathEleNum).getDeltaAngle(), path.get(ppathEleNum).getRadius(), location, path.get(ppathEleNum).getDirection(), this);
				angularError = Common.getArcAngularError(path.get(ppathEleNum).getPathStartPoint(), path.get(ppathEleNum).getPathEndPoint(), path.get(ppathEleNum).getArcCentre(), path.get(ppathEleNum).getDeltaAngle(), path.get(ppathEleNum).getRadius(), location, path.get(ppathEleNum).getDirection(), this);
			}

			//使用终点的坐标，与当前点进行位置判断
			distToDest = (float) Math.sqrt((location.x - path.get(ppathEleNum).getPathEndPoint().x) * (location.x - path.get(ppathEleNum).getPathEndPoint().x) + (location.y - path.get(ppathEleNum).getPathEndPoint().y) * (location.y - path.get(ppathEleNum).getPathEndPoint().y));

			float waitDist = Common.getDist(location, waitPoint);//获取到停靠点的距离

			// A separate copy of waitPoint for this call, used both for waitDist and as the
			// safe-path end.
			Point2D.Float stopCell = new Point2D.Float();//用于机器人安全停靠的
			stopCell.x = waitPoint.x;
			stopCell.y = waitPoint.y;

			waitDist = Common.getDist(location, stopCell);//获取到停靠点的距离

			if (robotMovingMode == MovingMode.STOP) //停止状态
			{

				// A pending cancel takes effect only once the robot is stopped: every element is
				// marked done and the task completes.
				if(flagCancelInstr == 1){
					pathState = PathState.PATH_ACCOMP;
					taskState = TaskState.COMPLETED;
					for(int i = 0; i<ppathLength; i++){
						path.get(i).setAccomplish(PathState.PATH_ACCOMP.ordinal());
					}
					return pathState;
				}
				
				if (Math.abs(angularError) > MAX_ANGULAR_ERROR) {//先改变角度

					// Turn in place first, in the direction of the error sign.
					robotMovingMode = MovingMode.ANGULAR_ACCE;
					angularAcceleration = angularError > 0 ? getMaxAngularAcceleration() : -getMaxAngularAcceleration();
				} else {
					// 有障碍时，应该等障碍物移开后再启动
					if(obstacleDistance > 0.5f){
						// With the 2 m/s² default, an obstacle beyond 0.5 m gives 2, beyond 0.2 m
						// gives 1 and beyond 0 m gives 0.4; at 0 or below the robot stays stopped.
						robotMovingMode = MovingMode.LINEAR_ACCE;
						acceleration = getMaxAcceleration();
					}else if(obstacleDistance > 0.2f) {
						robotMovingMode = MovingMode.LINEAR_ACCE;
						acceleration = getMaxAcceleration() / 2;
					}else if(obstacleDistance > 0.0f){
						robotMovingMode = MovingMode.LINEAR_ACCE;
						acceleration = getMaxAcceleration() / 5;
					}
				}
				//在此处直接将姿态设置好

				if (Math.abs(angularError) < MAX_ANGULAR_ERROR) {
					log.debug("robot {} just set robotRadAngle to be lineRadAngle, angularError is {}, lineRadAngle is {}", id, angularError, lineRadAngle);
					robotRadAngle = expectAngle;
				}

			}
			//角加速状态
			if (robotMovingMode == MovingMode.ANGULAR_ACCE) {
				// Brake when the remaining error is below v²/(2a): 180 deg/s with 360 deg/s² gives
				// 45.
				if (Math.abs(angularError) < Math.abs(angularVelocity * angularVelocity / (2.0f * getMaxAngularAcceleration()))) {
					robotMovingMode = MovingMode.ANGULAR_DECE;
					angularAcceleration = -angularAcceleration;
				} else if (Math.abs(angularVelocity) >= getMaxAngularVelocity()) {
					robotMovingMode = MovingMode.ANGULAR_UNIFORM;
					angularAcceleration = 0.0f;
				}
			}

			if (robotMovingMode == MovingMode.ANGULAR_UNIFORM) //角匀速状态
			{
				// 判断是否进入减速区域
				if (Math.abs(angularError) <= Math.abs(angularVelocity * angularVelocity / (2 * getMaxAngularAcceleration()))) {
					robotMovingMode = MovingMode.ANGULAR_DECE;
					angularAcceleration = angularError > 0 ? -getMaxAngularAcceleration() : getMaxAngularAcceleration();
				}
			}

			if (robotMovingMode == MovingMode.ANGULAR_DECE) //角减速状态
			{
				// 到位或角速度过零时停止转动
				if ((Math.abs(angularError) < MAX_ANGULAR_ERROR)
						|| (angularVelocity >= 0.0f && lastAngularVelocity <= 0.0f)
						|| (angularVelocity <= 0.0f && lastAngularVelocity >= 0.0f)) {
					// Stops on arrival or when angular velocity changes sign between the previous
					// and the current call, then snaps the heading to the expected angle.
					robotMovingMode = MovingMode.STOP;
					angularAcceleration = 0;
					angularVelocity = 0;
					//在此处直接将姿态设置好
					robotRadAngle = expectAngle;
				}

			}

			// 1.线加速状态
			if (robotMovingMode == MovingMode.LINEAR_ACCE) {
				// 计算当前加速状态是否转入减速状态
				float deceDist = Math.abs(velocity * velocity / (2 * maxAcceleration));  // 停车距离
				// && binds tighter than ||, so the WAIT test is a single term; the robot also
				// brakes within 0.1 m of the element end. E.g. at 2 m/s with 2 m/s² the stopping
				// distance is 1 m.
				if (distToDest < deceDist || obstacleDistance < deceDist || instruction == Instruction.WAIT && waitDist < deceDist || Math.abs(angularError) > MAX_ANGULAR_ERROR || distToDest < 0.1f) {
					robotMovingMode = MovingMode.LINEAR_DECE;
					acceleration = -maxAcceleration;
				} else if (velocity >= maxVelocity) {
					// 当前已经加速到最大速度了，那么就转入匀速模式
					robotMovingMode = MovingMode.LINEAR_UNIFORM;
					acceleration = 0.0f;
				}
			}
			// 2.尝试进入线减速状态
			if (robotMovingMode == MovingMode.LINEAR_UNIFORM) {
				// 判断是否开始减速
				float deceDist = Math.abs(velocity * velocity / (2.0f * maxAcceleration));
				// 判断是否和目标位置距离到了刹车距离了
				if (distToDest < deceDist || obstacleDistance < deceDist || instruction == Instruction.WAIT && waitDist < deceDist || Math.abs(angularError) > MAX_ANGULAR_ERROR) {
					robotMovingMode = MovingMode.LINEAR_DECE;
					acceleration = -maxAcceleration;
				}
			}
			// 3.线减速状态
			if (robotMovingMode == MovingMode.LINEAR_DECE) {
				// Speed at or below 0.01 m/s counts as stopped.
				float deceDist = Math.abs(velocity * velocity / (2.0f * maxAcceleration));
				// 判断是否停止
				if (velocity <= 0.01f) {
					robotMovingMode = MovingMode.STOP;
					acceleration = 0.0f;
					velocity = 0.0f;
				}
				// 如果没到停靠点并且当前减速距离不够那么久需要做加速处理
				if (!(distToDest < deceDist || obstacleDistance < deceDist || instruction == Instruction.WAIT && waitDist < deceDist || Math.abs(angularError) > MAX_ANGULAR_ERROR)) {
					// 重新切换到加速状态
					robotMovingMode = MovingMode.LINEAR_ACCE;
					// If none of the braking reasons remain, accelerate again; this can restart a
					// robot just stopped above in the same call, since it uses the stopping
					// distance computed before the stop.
					acceleration = maxAcceleration;
				}

			}
			// 圆弧上随线速度转向
			if ((PathType.CLOCKWISE == path.get(ppathEleNum).getPathType() || PathType.ANTI_CLOCKWISE == path.get(ppathEleNum).getPathType())
					&& robotMovingMode != MovingMode.ANGULAR_ACCE && robotMovingMode != MovingMode.ANGULAR_UNIFORM && robotMovingMode != MovingMode.ANGULAR_DECE) {
				// On arcs the turn rate follows speed: deltaAngle × (v + a·0.01) / r converted to
				// degrees, using the speed half a step ahead; 1 m/s on a 0.5 m radius gives about
				// 114.6 deg/s.
				angularVelocity = (float) (path.get(ppathEleNum).getDeltaAngle() * Math.toDegrees((velocity + acceleration * 0.01f) / path.get(ppathEleNum).getRadius()));
			}


			// Safe stopping applies to lines only while no in-place turn is running.
			if (PathType.LINE == path.get(ppathEleNum).getPathType() &&
					( robotMovingMode == MovingMode.STOP ||
							robotMovingMode == MovingMode.LINEAR_ACCE ||
							robotMovingMode == MovingMode.LINEAR_UNIFORM ||
							robotMovingMode == MovingMode.LINEAR_DECE)){
				safePath.setPathStartPoint(path.get(ppathEleNum).getPathStartPoint());//直线，safepath的起点和pathEleNum的起点一致
				// When the stop cell lies on this element the robot stops there, otherwise at the
				// element end; arriving within 0.1 m stops it and snaps location onto that point.
				if(Utils.isPointInPath(stopCell, path.get(ppathEleNum))){
					safePath.setPathEndPoint(stopCell);
					log.debug("robot {} safe path is to stop cell, and safePath is {}， path is {}", id, safePath, path.get(ppathEleNum));
				}else{
					safePath.setPathEndPoint(path.get(ppathEleNum).getPathEndPoint());
					log.debug("robot {} safe path is to path element end, and safePath is {} ,stop cell is {}", id, safePath, stopCell);
				}
				//判断safePath是否到达终点
				if (PathState.PATH_GOING.ordinal() != CheckAccomp(safePath, 0.1f, location, lineRadAngle)) {
					log.debug("robot {} finish safePath {}", id, safePath);
					stop();
					//机器人坐标与终点坐标同步
					location.x = safePath.getPathEndPoint().x;
					location.y = safePath.getPathEndPoint().y;
					waitTimeCnt++;
					// waitTimeCnt counts consecutive stopped calls and wraps to 0 after 250 (5 /
					// 0.02).
					if(waitTimeCnt > 5.0/0.02d){
						waitTimeCnt = 0;
					}
				} else{
					waitTimeCnt = 0;
				}
			}else if(PathType.BEZIER == path.get(ppathEleNum).getPathType()){
                safePath.setPathStartPoint(path.get(ppathEleNum).getPathStartPoint());//safepath的起点和pathEleNum的起点一致
                // A stop cell within 3 cm of the curve start holds the robot there with velocity
                // 0, which keeps positionUpdate from advancing along the curve; otherwise it moves
                // at 0.3 m/s.
                if (Math.hypot(stopCell.x - path.get(ppathEleNum).getPathStartPoint().x, stopCell.y - path.get(ppathEleNum).getPathStartPoint().y) < 0.03d) {
                    velocity = 0;
                    safePath.setPathEndPoint(path.get(ppathEleNum).getPathStartPoint());
                } else {
                    velocity = 0.3f;
                    safePath.setPathEndPoint(path.get(ppathEleNum).getPathEndPoint());
                }
                //判断safePath是否到达终点
                if (PathState.PATH_GOING.ordinal() != CheckAccomp(safePath, 0.02f, location, lineRadAngle)) {
					log.debug("robot {} finish bezier safePath {}", id, safePath);
                    stop();
                    //机器人坐标与终点坐标同步
                    location.x = safePath.getPathEndPoint().x;
                    location.y = safePath.getPathEndPoint().y;
                    waitTimeCnt++;
                    if(waitTimeCnt > 5.0/0.02d){
                        waitTimeCnt = 0;
                    }
                } else{
                    waitTimeCnt = 0;
                }
            }

			// Only arrival at the last element ends the path; isFinish 1 is PATH_ACCOMP, as the
			// pathState field comment gives, and also ends Bezier stepping.
			if (ppathEleNum == ppathLength - 1) {

				Point2D.Float endPoint = path.get(ppathLength - 1).getPathEndPoint();//动态终点取值
				int isFinish = CheckAccomp(path.get(ppathEleNum), 0.02f, location, lineRadAngle);
				path.get(ppathEleNum).setAccomplish(isFinish);
                if(isFinish == 1){
                    isInBezier = false;
                }
				//到达终点判断
				if (PathState.PATH_GOING.ordinal() != path.get(ppathEleNum).getAccomplish()) {
					//判断为到达终点
					stop();
					log.debug("3、robot {} set pathState to be PATH_ACCOMP, location is {}", id, location);
					pathState = PathState.PATH_ACCOMP;
					return pathState;
				}

			} else {
				// Reaching an intermediate end stops the robot; the next call selects the next
				// element and turns first if needed.
				int isFinish = CheckAccomp(path.get(ppathEleNum), 0.02f , location, lineRadAngle );
				path.get(ppathEleNum).setAccomplish(isFinish);
                if(isFinish == 1){
                    isInBezier = false;
                }
				//到达当前路径元素终点判断
				if (PathState.PATH_GOING.ordinal() != path.get(ppathEleNum).getAccomplish()) {
					stop();
					pathState = PathState.PATH_GOING;
					return pathState;
				}
			}
			pathState = PathState.PATH_GOING;
			return pathState;
		}
		// Reached when the last element is already marked done.
		stop();
		pathState = PathState.PATH_ACCOMP;
		return pathState;
	}
	/**
	 * Zeroes motion and sets STOP without touching needStop, so the next goPath call can start
	 * moving again.
	 */
	public void stop() {
		angularAcceleration = 0.0f;
		angularVelocity = 0.0f;
		lastAngularVelocity = 0.0f;
		acceleration = 0.0f;
		velocity = 0.0f;
		robotMovingMode = MovingMode.STOP;
	}
	/**
	 * Returns PATH_ACCOMP's ordinal only when both the x and y differences to the element end are
	 * within range, e.g. range 0.02 with robot (1.015, 2.0) and end (1.0, 2.0) counts as arrived.
	 */
	protected int CheckAccomp(PathElement ppathElement, float range, Point2D.Float pprobotPoint, float plineAngle) {
		float beta = 0;
		float sita = 0;
		float arfa = 0;
		if (PathType.LINE == ppathElement.getPathType()) {
			beta = plineAngle;
		} else {
			if (ppathElement.getDeltaAngle() == 1) {
				beta = (float) (Math.PI / 2.0 + Common.getLineAngle(ppathElement.getArcCentre(), ppathElement.getPathEndPoint()));
			} else {
				beta = (float) (-Math.PI / 2.0 + Common.getLineAngle(ppathElement.getArcCentre(), ppathElement.getPathEndPoint()));
			}
		}
		if (beta > Math.PI) {
			beta = (float) (beta - 2.0 * Math.PI);
		} else if (beta <= -Math.PI) {
			beta = (float) (beta + 2.0 * Math.PI);
		}

		sita = Common.getLineAngle(pprobotPoint, ppathElement.getPathEndPoint());
		arfa = sita - beta;
		if (arfa > Math.PI) {
			arfa = (float) (arfa - 2.0 * Math.PI);
		} else if (arfa <= -Math.PI) {
			arfa = (float) (arfa + 2.0 * Math.PI);
		}
		// 任一坐标偏差超出范围即为未到达
		boolean accomp = Math.abs(Math.max(pprobotPoint.x, ppathElement.getPathEndPoint().x) - Math.min(pprobotPoint.x, ppathElement.getPathEndPoint().x)) > range || Math.abs(Math.max(pprobotPoint.y, ppathElement.getPathEndPoint().y) - Math.min(pprobotPoint.y, ppathElement.getPathEndPoint().y)) > range;
		if (!accomp) {
			log.debug("robot {} PATH_ACCOMP location is {}, end is {}", id, pprobotPoint, ppathElement.getPathEndPoint());
			return PathState.PATH_ACCOMP.ordinal();
		} else {
			log.debug("robot {} PATH_GOING location is {}, end is {}", id, pprobotPoint, ppathElement.getPathEndPoint());
			return PathState.PATH_GOING.ordinal();
		}

	}

	@Override
	public boolean restart() {
		// Freezes the robot at once; a background thread waits 10 s, resets path, task and motion
		// state but keeps the pose, reconnects the socket and only then clears the flags. The call
		// returns true before any of this happens.
		this.needRestart = true;//表示机器人处于重启状态
		this.disconnect = true;
		this.needStop = true;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					// An interrupt ends the wait early, restores the interrupt flag and goes on
					// with the reset.
					Thread.currentThread().interrupt();
				}
				//机器人角度、位置不发生改变。
				robotPathMode = RobotPathMode.IDLE;
				robotMovingMode = MovingMode.STOP;
				pathState = PathState.PATH_ACCOMP;
				taskState = TaskState.COMPLETED;
				path.clear();
				instruction = Instruction.STOP;
				taskInstruction = Instruction.NULL.getValue();
				velocity = 0;
				acceleration = 0;
				angularVelocity = 0;
				angularAcceleration = 0;
				pathPointList.clear();

				taskId = 0;
				commCount = 0;
				rcvdDispatchInstr = 0;
				rcvdDispatchCnt = 0;
				onPowerTime = 0;
				startChargeTime = 0;
				waitTimeCnt = 0;
				socketClient.doConnect();
				needRestart = false;
				needStop = false;
				disconnect = false;
			}
		});
		t.start();
		return true;
	}
	@Override
	public boolean restart(float x, float y, float restartAngle) {
		// Same as restart() but sets location and heading from the arguments, and clears the flags
		// before reconnecting.
		this.needRestart = true;//表示机器人处于重启状态
		this.disconnect = true;
		this.needStop = true;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				//机器人的位置、角度是可设置的
				location.x = x;
				location.y = y;
				angle = restartAngle;
				robotRadAngle = (float) Math.toRadians(restartAngle);

				robotPathMode = RobotPathMode.IDLE;
				robotMovingMode = MovingMode.STOP;
				pathState = PathState.PATH_ACCOMP;
				taskState = TaskState.COMPLETED;
				path.clear();
				instruction = Instruction.STOP;
				taskInstruction = Instruction.NULL.getValue();
				velocity = 0;
				acceleration = 0;
				angularVelocity = 0;
				angularAcceleration = 0;
				pathPointList.clear();

				taskId = 0;
				commCount = 0;
				rcvdDispatchInstr = 0;
				rcvdDispatchCnt = 0;
				onPowerTime = 0;
				startChargeTime = 0;
				waitTimeCnt = 0;
				needRestart = false;
				needStop = false;
				disconnect = false;
				socketClient.doConnect();
			}
		});
		t.start();
		return true;
	}
	@Override
	public boolean disconnect() {
		log.info("set robot-{} disconnect", id);
		// Only stops frames in both directions; motion and power updates continue, and the result
		// is false.
		this.disconnect = true;
		return false;
	}
	@Override
	public boolean reconnect() {
		log.info("set robot-{} reconnect", id);
		// Clears the flag before reconnecting, so handlerMessage accepts frames as soon as they
		// arrive.
		this.disconnect = false;
		socketClient.doConnect();
		return true;
	}

	@Override
	public boolean stop(boolean isObstacle) {
		// Unlike stop(), this sets needStop, so the robot stays frozen until move(); isObstacle
		// records why it stopped.
		this.needStop = true;
		angularVelocity = 0;
		angularAcceleration = 0;
		velocity = 0;
		acceleration = 0;
		robotMovingMode = MovingMode.STOP;
		this.isObstacle = isObstacle;
		return true;
	}

	public void move() {
		// Only lifts needStop; goPath restarts from STOP on its next call.
		this.needStop = false;
	}

	/**
	 * 用于模拟异常行为，如果地图中没有货架，在复位之后会出现警报
	 */
	public void uploadImg(){
		// Sends an alarm frame with its own header and control code: fixed operation, status and
		// alarm codes, then timestamp, pose, shelf angle, modes and power as four-byte ints, with
		// shelf id and lifting angle sent as 0.
		byte[] stateMsg = new byte[256];

		for (int j=0; j<stateMsg.length; j++) stateMsg[j] = 0;
		//包头
		int i=0;
		char head = 0xEB95;
		stateMsg[i++]= BitConverter.getBytes(head)[0] ;
		stateMsg[i++]= BitConverter.getBytes(head)[1];
		//数据长度
		char dataLength = 0x00FE;//256-2=254
		stateMsg[i++] = BitConverter.getBytes(dataLength)[0];
		stateMsg[i++] = BitConverter.getBytes(dataLength)[1];
		//机器人编号
		stateMsg[i++] = BitConverter.getBytes(id)[0];
		stateMsg[i++] = BitConverter.getBytes(id)[1];
		stateMsg[i++] = BitConverter.getBytes(id)[2];
		stateMsg[i++] = BitConverter.getBytes(id)[3];
		//包计数
		stateMsg[i++] = BitConverter.getBytes(1)[0] ;
		stateMsg[i++] = BitConverter.getBytes(1)[1] ;
		//OPERTION CODE
		stateMsg[i++] = BitConverter.getBytes(1)[0] ;
		stateMsg[i++] = BitConverter.getBytes(1)[1] ;

		// status
		stateMsg[i++] = BitConverter.getBytes(5)[0] ;
		stateMsg[i++] = BitConverter.getBytes(5)[1] ;
		//报警代码
		stateMsg[i++] = BitConverter.getBytes(2)[0] ;
		stateMsg[i++] = BitConverter.getBytes(2)[1] ;
		//errorcode = 46指的是没找到货架
		stateMsg[i++] = BitConverter.getBytes(46)[0] ;
		stateMsg[i++] = BitConverter.getBytes(46)[1] ;
		long currentTime = System.currentTimeMillis();
		//时间戳
		stateMsg[i++] = BitConverter.getBytes(currentTime)[0] ;
		stateMsg[i++] = BitConverter.getBytes(currentTime)[1] ;
		stateMsg[i++] = BitConverter.getBytes(currentTime)[2] ;
		stateMsg[i++] = BitConverter.getBytes(currentTime)[3] ;
		stateMsg[i++] = BitConverter.getBytes(currentTime)[4] ;
		stateMsg[i++] = BitConverter.getBytes(currentTime)[5] ;
		stateMsg[i++] = BitConverter.getBytes(currentTime)[6] ;
		stateMsg[i++] = BitConverter.getBytes(currentTime)[7] ;

		// x
		int X = (int) (location.x * 1000);
		stateMsg[i++] = BitConverter.getBytes(X)[0] ;
		stateMsg[i++] = BitConverter.getBytes(X)[1] ;
		stateMsg[i++] = BitConverter.getBytes(X)[2] ;
		stateMsg[i++] = BitConverter.getBytes(X)[3] ;
		// y
		int Y = (int) (location.y * 1000);
		stateMsg[i++] = BitConverter.getBytes(Y)[0] ;
		stateMsg[i++] = BitConverter.getBytes(Y)[1] ;
		stateMsg[i++] = BitConverter.getBytes(Y)[2] ;
		stateMsg[i++] = BitConverter.getBytes(Y)[3] ;
		//angle
		int angle =(int) (Math.toDegrees(robotRadAngle) * 100);
		// Angles here are four-byte ints, so the ±327.67 degree limit of sendStatus does not
		// apply.
		stateMsg[i++] = BitConverter.getBytes(angle)[0] ;
		stateMsg[i++] = BitConverter.getBytes(angle)[1] ;
		stateMsg[i++] = BitConverter.getBytes(angle)[2] ;
		stateMsg[i++] = BitConverter.getBytes(angle)[3] ;
		//pangle; 货物角度
		int sangle = (int) (shelfAngle *  100);
		stateMsg[i++] = BitConverter.getBytes(sangle)[0] ;
		stateMsg[i++] = BitConverter.getBytes(sangle)[1] ;
		stateMsg[i++] = BitConverter.getBytes(sangle)[2] ;
		stateMsg[i++] = BitConverter.getBytes(sangle)[3] ;
		//id 返回货物的id
		stateMsg[i++] = BitConverter.getBytes(0)[0] ;
		stateMsg[i++] = BitConverter.getBytes(0)[1] ;
		stateMsg[i++] = BitConverter.getBytes(0)[2] ;
		stateMsg[i++] = BitConverter.getBytes(0)[3] ;

		// pathmode
		int pathMode = robotPathMode.getValue();
		stateMsg[i++] = BitConverter.getBytes(pathMode)[0] ;
		stateMsg[i++] = BitConverter.getBytes(pathMode)[1] ;
		stateMsg[i++] = BitConverter.getBytes(pathMode)[2] ;
		stateMsg[i++] = BitConverter.getBytes(pathMode)[3] ;

		//Robot state
		int taskStateValue = taskState.getValue();
		stateMsg[i++] = BitConverter.getBytes(taskStateValue)[0] ;
		stateMsg[i++] = BitConverter.getBytes(taskStateValue)[1] ;
		stateMsg[i++] = BitConverter.getBytes(taskStateValue)[2] ;
		stateMsg[i++] = BitConverter.getBytes(taskStateValue)[3] ;

		// movemode
		int moveMode = robotMovingMode.getValue();
		stateMsg[i++] = BitConverter.getBytes(moveMode)[0] ;
		stateMsg[i++] = BitConverter.getBytes(moveMode)[1] ;
		stateMsg[i++] = BitConverter.getBytes(moveMode)[2] ;
		stateMsg[i++] = BitConverter.getBytes(moveMode)[3] ;

		//power
		stateMsg[i++] = BitConverter.getBytes((int)powerPercent)[0] ;
		stateMsg[i++] = BitConverter.getBytes((int)powerPercent)[1] ;
		stateMsg[i++] = BitConverter.getBytes((int)powerPercent)[2] ;
		stateMsg[i++] = BitConverter.getBytes((int)powerPercent)[3] ;

		//lifting angle ; 货架角度
		stateMsg[i++] = BitConverter.getBytes(0)[0] ;
		stateMsg[i++] = BitConverter.getBytes(0)[1] ;
		stateMsg[i++] = BitConverter.getBytes(0)[2] ;
		stateMsg[i++] = BitConverter.getBytes(0)[3] ;
		//operationCode operationState
		stateMsg[250] = BitConverter.getBytes((short) 0x0202)[0] ;
		stateMsg[251] = BitConverter.getBytes((short) 0x0202)[1] ;

		int sum = 0;
		for(int j=0; j<stateMsg.length-4; j++) {
			sum += stateMsg[j] & 0xFF;
		}
		sum ^= 0xffffffff;
		stateMsg[252] = BitConverter.getBytes(sum)[0];
		stateMsg[253] = BitConverter.getBytes(sum)[1];
		//包尾
		stateMsg[254] = 0x0d;
		stateMsg[255] = 0x0a;

		log.info("send event message {}", Arrays.toString(stateMsg));
		socketClient.sendMessage(stateMsg);
	}

	@Override
	public String toString() {
		return "AbstractRobot{" +
				"id=" + id +
				", type=" + type +
				", angle=" + angle +
				", location=" + location +
				", robotRadAngle=" + robotRadAngle +
				", powerPercent=" + powerPercent +
				'}';
	}

	protected float getMaxAngularAcceleration(){
		// Limits are read through SysConfigUtils on every call with the default given here, so
		// goPath and turnLifterAngle use whatever the configuration holds at that moment.
		return (float) SysConfigUtils.getDoubleValue("robot.maxAngularAcceleration", 360.0d);
	}

	protected float getMaxAcceleration(){
		return (float) SysConfigUtils.getDoubleValue("robot.maxAcceleration", 2.0d);
	}

	protected float getMaxAngularVelocity(){
		return (float) SysConfigUtils.getDoubleValue("robot.maxAngularVelocity", 180.0d);
	}

	protected float getMaxAccelerationUnload(){
		return (float) SysConfigUtils.getDoubleValue("robot.maxAccelerationUnload", 2.0d);
	}

	protected float getMaxVelocityUnload(){
		return (float) SysConfigUtils.getDoubleValue("robot.maxVelocityUnload", 2.0d);
	}

	protected float getMaxAccelerationLoad(){
		return (float) SysConfigUtils.getDoubleValue("robot.maxAccelerationLoad", 2.0d);
	}

	protected float getMaxVelocityLoad(){
		return (float) SysConfigUtils.getDoubleValue("robot.maxVelocityLoad", 2.0d);
	}

	public void positionUpdate(Integer model) {
		// Manual jog: 0 moves 0.1 m forward, 1 moves 0.1 m back, 2 and 3 turn by ±π/36 (5
		// degrees), and other values do nothing. A null model throws when unboxed for the
		// comparison.
		if(model == 0){
			location.x = (float) (location.x + 0.1*(float) Math.cos(robotRadAngle));
			location.y = (float) (location.y + 0.1*(float) Math.sin(robotRadAngle));
		}else if(model == 1){
			location.x = (float) (location.x - 0.1*(float) Math.cos(robotRadAngle));
			location.y = (float) (location.y - 0.1*(float) Math.sin(robotRadAngle));
		}else if(model == 2){
			robotRadAngle = (float) (robotRadAngle + Math.PI/36);
		}else if(model == 3){
			robotRadAngle = (float) (robotRadAngle - Math.PI/36);
		}
	}

    public ReportExecutor getReportExecutor() {
        return reportExecutor;
    }

    public int getId() {
        return id;
    }

    public float getAngle() {
        return angle;
    }

    public String getServerIp() {
        return serverIp;
    }

    /**
     * Returns the live location object, so a caller that changes it moves the robot.
     */
    public Point2D.Float getLocation() {
        return location;
    }

    public float getRobotRadAngle() {
        return robotRadAngle;
    }

    public float getRobotBackRadAngle() {
        return robotBackRadAngle;
    }

    public Instruction getInstruction() {
        return instruction;
    }

    public int getTaskInstruction() {
        return taskInstruction;
    }

    /**
     * Returns the live wait point, the same object handlerCommandMessage and switchRobotMode
     * write.
     */
    public Point2D.Float getWaitPoint() {
        return waitPoint;
    }

    public float getVelocity() {
        return velocity;
    }

    public float getAcceleration() {
        return acceleration;
    }

    public float getAngularVelocity() {
        return angularVelocity;
    }

    public float getAngularAcceleration() {
        return angularAcceleration;
    }

    public float getLastAngularVelocity() {
        return lastAngularVelocity;
    }

    public float getMaxVelocity() {
        return maxVelocity;
    }

    public List<Point2D.Float> getPathPointList() {
        return pathPointList;
    }

    public List<Point> getPathPointInt() {
        return pathPointInt;
    }

    public boolean isPathReceived() {
        return pathReceived;
    }

    public int getOnLoadShelfID() {
        return onLoadShelfID;
    }

    public int getActualShelfID() {
        return actualShelfID;
    }

    public RobotPathMode getRobotPathMode() {
        return robotPathMode;
    }

    public MovingMode getRobotMovingMode() {
        return robotMovingMode;
    }

    public MovingMode getShelfMovingMode() {
        return shelfMovingMode;
    }

    public PathState getPathState() {
        return pathState;
    }

    public int getPathEleNum() {
        return pathEleNum;
    }

    public TaskState getTaskState() {
        return taskState;
    }

    public boolean isNeedNewPath() {
        return needNewPath;
    }

    public float getShelfAngle() {
        return shelfAngle;
    }

    public Float getShelfAngleTemp() {
        return shelfAngleTemp;
    }

    public float getShelfTurnAngle() {
        return shelfTurnAngle;
    }

    public boolean isShelfTurnAccomp() {
        return shelfTurnAccomp;
    }

    public float getShelfAngularVelocity() {
        return shelfAngularVelocity;
    }

    public float getShelfLastAngularVelocity() {
        return shelfLastAngularVelocity;
    }

    public float getShelfAngularAcceleration() {
        return shelfAngularAcceleration;
    }

    public double getPowerPercent() {
        return powerPercent;
    }

    public float getObstacleDistance() {
        return obstacleDistance;
    }

    public int getTaskId() {
        return taskId;
    }

    public int getCommCount() {
        return commCount;
    }

    public int getRcvdDispatchInstr() {
        return rcvdDispatchInstr;
    }

    public int getRcvdDispatchCnt() {
        return rcvdDispatchCnt;
    }

    public int getFlagCancelInstr() {
        return flagCancelInstr;
    }

    public SocketClient getSocketClient() {
        return socketClient;
    }

    public boolean isNeedSendEvent() {
        return needSendEvent;
    }

    /**
     * Returns the live element list that goPath and switchRobotMode work on.
     */
    public List<PathElement> getPath() {
        return path;
    }

    public Lock getLock() {
        return lock;
    }

    public PathElement getSafePath() {
        return safePath;
    }

    public Point2D.Float getDestination() {
        return destination;
    }

    public long getOnPowerTime() {
        return onPowerTime;
    }

    public long getStartChargeTime() {
        return startChargeTime;
    }

    public int getWaitTimeCnt() {
        return waitTimeCnt;
    }

    public boolean isNeedRestart() {
        return needRestart;
    }

    public boolean isDisconnect() {
        return disconnect;
    }

    public boolean isNeedStop() {
        return needStop;
    }

    public boolean isObstacle() {
        return isObstacle;
    }

    public boolean isReconnect() {
        return reconnect;
    }

    public boolean isInBezier() {
        return isInBezier;
    }

    public float getPathLength() {
        return pathLength;
    }

    public long getStartInBezierTime() {
        return startInBezierTime;
    }

    public double getTime() {
        return time;
    }

    public float getBezierParam() {
        return bezierParam;
    }

    public int getXCode() {
        return xCode;
    }

    public int getYCode() {
        return yCode;
    }

    public boolean isInitSuccess() {
        return isInitSuccess;
    }

    public RobotType getType() {
        return type;
    }
}
