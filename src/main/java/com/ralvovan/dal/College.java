/*
 * Carries the extra US college detail fields on top of SchoolInfo. CollegeFactory.parseCollege
 * fills them through the setters. All values stay as raw server strings or raw lists, with no
 * parsing or checking in this class.
 */
package com.ralvovan.dal;

import java.util.ArrayList;

/**
 * 美国大学详情
 * 
 */
public class College extends SchoolInfo {
	private String nationalRank = null;
	private String eaDeadline = null;
	private String springInfo = null;
	private String act = null;
	private String gpa = null;
	private String graduationStartingSalary = null;
	private String graduationAllSalary = null;
	/**
	 * Stored exactly as JsonUtils.getList returned it for "student_evaluations"; the entries are
	 * not converted into typed objects, and majors is handled the same way.
	 */
	private ArrayList studentEvaluations = null; // name, level
	private ArrayList majors = null; // major, level

	/**
	 * The type goes straight to SchoolInfo, and parseCollege passes AMERICA_COLLEGE.
	 */
	public College(SchoolType type) {
		super(type);
	}

	public String getNationalRank() {
		return this.nationalRank;
	}

	public void setNationalRank(String nationalRank) {
		this.nationalRank = nationalRank;
	}

	public String getEaDeadline() {
		return this.eaDeadline;
	}

	public void setEaDeadline(String eaDeadline) {
		this.eaDeadline = eaDeadline;
	}

	public String getSpringInfo() {
		return this.springInfo;
	}

	public void setSpringInfo(String springInfo) {
		this.springInfo = springInfo;
	}

	public String getAct() {
		return this.act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public String getGpa() {
		return this.gpa;
	}

	public void setGpa(String gpa) {
		this.gpa = gpa;
	}

	public String getGraduationStartingSalary() {
		return this.graduationStartingSalary;
	}

	public void setGraduationStartingSalary(String graduationStartingSalary) {
		this.graduationStartingSalary = graduationStartingSalary;
	}

	public String getGraduationAllSalary() {
		return this.graduationAllSalary;
	}

	public void setGraduationAllSalary(String graduationAllSalary) {
		this.graduationAllSalary = graduationAllSalary;
	}

	public ArrayList getStudentEvaluations() {
		return this.studentEvaluations;
	}

	public void setStudentEvaluations(ArrayList studentEvaluations) {
		this.studentEvaluations = studentEvaluations;
	}

	public ArrayList getMajors() {
		return this.majors;
	}

	public void setMajors(ArrayList majors) {
		this.majors = majors;
	}
}
