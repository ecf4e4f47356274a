package com.norridor.douprehos.EduController.ReleaseInfoController.Model;

/**
 * 负责人列表，结构同可指派人员列表
 */
public class RiskChargersModel extends RiskHandlersModel {
}
