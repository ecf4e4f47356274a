package com.norridor.douprehos.EduModel.MineModel;

/**
 * 年级列表，结构同班级列表（年级名也在 ClassName）
 */
public class GradeModel extends ClassModel {
}
