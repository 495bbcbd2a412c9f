#!/usr/bin/env python3
"""Stand-in for the company's H2H web services and for the public weather service.

Neither can be reached from here, so this small HTTP server does their work from its own
data (seed.json beside it): sign-in with per-session salts, employee info and directory,
323 queries, travel requests and their approvals, departments and monthly claims, feedback
and device registration. It also answers the weather service's absolute-form GETs when the
JVM is pointed at it as its HTTP proxy (http.proxyHost/http.proxyPort).

Usage: python3 stubs/server.py [port]   (default 8323, on 127.0.0.1)
"""
import json
import os
import secrets
import sys
from datetime import date, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from threading import Lock
from urllib.parse import urlsplit, parse_qs

MONTHS = ["Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"]
ISO = "%Y-%m-%d"


def day(days_ago):
    return (date.today() - timedelta(days=days_ago)).strftime(ISO)


class Store:
    """All service state: the seed data with relative dates made absolute, plus sessions."""

    def __init__(self, seed):
        self.lock = Lock()
        self.sessions = {}
        self.devices = []
        self.feedback = []
        self.employees = seed["employees"]
        self.categories = {int(k): v for k, v in seed["categories"].items()}
        self.departments = seed["departments"]
        self.weather = seed["weather"]
        self.claims = seed["claims"]
        self.tickets = seed["tickets"]
        for t in self.tickets:
            t["created"] = day(t.pop("daysAgo"))
            closed = t.pop("closedDaysAgo", None)
            t["closed"] = day(closed) if closed is not None else ""
            for h in t["history"]:
                h["ActionTakenOn"] = day(h.pop("daysAgo"))
        self.tafs = seed["tafs"]
        for r in self.tafs:
            r["requested"] = day(r.pop("daysAgo"))
            for d in r["details"]:
                d["RequestDate"] = day(d.pop("daysAhead") * -1)
            for h in r["history"]:
                h["ActionTakenOn"] = day(h.pop("daysAgo"))

    def employee(self, key, value):
        return next((e for e in self.employees if e[key] == str(value)), None)

    def supervisors(self, emp):
        line, level = [], 1
        boss = self.employee("id", emp["supervisor"]) if emp["supervisor"] else None
        while boss is not None:
            line.append(hierarchy(boss, level))
            level += 1
            boss = self.employee("id", boss["supervisor"]) if boss["supervisor"] else None
        return line


def hierarchy(e, level):
    return {"Designation": e["designation"], "Email": e["email"], "Emp_name": e["name"],
            "Employee_code": e["code"], "Employee_id": e["id"], "Level": str(level), "Phone": e["phone"]}


def directory_row(e):
    return {"city_nameField": e["city"], "departmentField": e["dept"], "employee_codeField": e["code"],
            "designationField": e["designation"], "email_addField": e["email"], "employee_idField": e["id"],
            "employee_mobileField": e["phone"], "employee_nameField": e["name"],
            "employee_sub_type_idField": e["subType"], "jobgroupField": e["jobGroup"],
            "searchkeyField": e["name"], "searchkeycellField": e["name"] + " " + e["phone"],
            "searchkeyshortField": e["code"], "supervisory_idField": e["supervisor"]}


def amount(total):
    return str(int(total)) if float(total).is_integer() else str(total)


class Services:
    """One method per service method path; each takes the parsed body and the caller."""

    def __init__(self, store):
        self.s = store

    def Login(self, body, me):
        e = self.s.employee("user", body.get("UserId", ""))
        if e is None or e["password"] != body.get("Password"):
            return {"errMessage": "Invalid user id or password."}
        salt = secrets.token_hex(16)
        self.s.sessions[e["code"]] = salt
        return {"empCode": e["code"], "errMessage": "True", "encryptSalt": salt, "empID": e["id"],
                "empName": e["name"]}

    def GetEmpInfo(self, body, me):
        return {"EmpCode": me["code"], "EmpName": me["name"], "Designation": me["designation"],
                "JobGroup": me["jobGroup"], "CellNumber": me["phone"]}

    def CheckOSSUser(self, body, me):
        return bool(me["oss"])

    def SetDeviceInfo(self, body, me):
        self.s.devices.append(body)
        return True

    def SaveFeedback(self, body, me):
        if not body.get("Feedback_desc"):
            return False
        self.s.feedback.append(body)
        return True

    def GetE2EListing(self, body, me):
        mine = [t for t in self.s.tickets if t["emp"] == me["code"]]
        shown = [t for t in mine if t["created"] >= body["fromDate"]
                 and (body.get("toDate") is None or t["created"] <= body["toDate"])]

        def count(status):
            return str(sum(1 for t in mine if t["status"] == status))
        return {"ClosedQueries": count("Closed"), "InProgressQueries": count("In Progress"),
                "OpenQueries": count("Open"),
                "e2eListing": [{"TicketId": str(t["id"]), "CreatedDate": t["created"], "CloseDate": t["closed"],
                                "Description": t["description"], "StatusId": t["status"]} for t in shown]}

    def SubmitE2ERequest(self, body, me):
        if not str(body.get("Description", "")).strip():
            return {"ErrMessage": "Description is required."}
        if body.get("CategoryId") not in self.s.categories:
            return {"ErrMessage": "Unknown category."}
        ticket_id = max(t["id"] for t in self.s.tickets) + 1
        self.s.tickets.append({"id": ticket_id, "emp": me["code"], "created": day(0), "closed": "",
                               "description": body["Description"].strip(), "categoryId": body["CategoryId"],
                               "status": "Open", "cc": bool(body.get("CcToLinemanager")), "attachment": "",
                               "history": [{"NameDesignation": me["name"] + " / " + me["designation"],
                                            "ActionTakenOn": day(0), "QueryStatus": "Open",
                                            "ActionDescription": "Query submitted", "Comments": None}]})
        return {"ErrMessage": "True", "TicketId": ticket_id}

    def GetE2EDetail(self, body, me):
        t = next((t for t in self.s.tickets if str(t["id"]) == str(body.get("TicketId"))), None)
        if t is None:
            return None
        return {"e2qQuery": {"Description": t["description"], "Category": self.s.categories[t["categoryId"]],
                             "CcToLinemanager": "true" if t["cc"] else "false", "AttachmentName": t["attachment"]},
                "e2ehistory": t["history"]}

    def GetTAFListing(self, body, me):
        to = body.get("reqToDate")
        return {"TafListing": [{"TravelCost": str(r["cost"]), "TravelType": r["type"], "RequestDate": r["requested"],
                                "fromRegion": r["from"], "ToRegion": r["to"], "StatusDesc": r["status"],
                                "TAFId": str(r["id"])}
                               for r in self.s.tafs if r["emp"] == me["code"] and r["requested"] >= body["reqFromDate"]
                               and (to in (None, "null") or r["requested"] <= to)]}

    def GetTAFDetail(self, body, me):
        r = next((r for r in self.s.tafs if str(r["id"]) == str(body.get("TafID"))), None)
        if r is None:
            return None
        return {"RequestId": r["id"], "TravelCost": r["cost"], "AdvanceAmount": r["advance"], "TravelType": r["type"],
                "tafInitialDate": r["requested"], "TafDetailList": r["details"], "TafHistoryList": r["history"]}

    def GetPendingTAF(self, body, me):
        pending = [r for r in self.s.tafs if r.get("pendingWith") == me["id"]]
        return {"TotalTAFPending": str(len(pending)),
                "TafPendingActionList": [{"Instanceid": r["instanceId"], "Processname": "Travel Authorization",
                                          "Requestdate": r["requested"],
                                          "Requestedby": self.s.employee("code", r["emp"])["name"],
                                          "Requestid": str(r["id"]), "Taskdate": r["history"][-1]["ActionTakenOn"],
                                          "Taskid": r["instanceId"]} for r in pending]}

    def ProcessTAF(self, body, me):
        r = next((r for r in self.s.tafs if str(r["id"]) == str(body.get("TafID"))
                  and r.get("pendingWith") == me["id"] and r["instanceId"] == body.get("ProcessId")), None)
        decision = {"1": "Approved", "2": "Rejected"}.get(body.get("response"))
        if r is None or decision is None:
            return False
        r["status"] = decision
        r["pendingWith"] = None
        r["history"].append({"NameDesignation": me["name"] + " / " + me["designation"], "ActionTakenOn": day(0),
                             "QueryStatus": decision, "JobtitleDescription": me["designation"],
                             "Comments": body.get("comments")})
        return True

    def GetEmpListing(self, body, me):
        return [directory_row(e) for e in self.s.employees]

    def GetEmployeeDetail(self, body, me):
        e = self.s.employee("id", body.get("EmpID"))
        if e is None:
            return None
        return {"Empcontract": {"Job_group": e["jobGroup"], "Dept_name": e["dept"], "Employee_code": e["code"],
                                "Office": e["office"], "Division": e["division"], "Blood_group": e["bloodGroup"],
                                "Nationality": e["nationality"], "Region": e["region"], "Emp_name": e["name"],
                                "Designation": e["designation"], "Phone": e["phone"], "Email": e["email"]}}

    def GetUpHierarchy(self, body, me):
        e = self.s.employee("id", body.get("EmpID"))
        return None if e is None else {"EmployeeLinesList": self.s.supervisors(e)}

    def GetDownHierarchy(self, body, me):
        return {"EmployeeReporteesList": [hierarchy(e, 1) for e in self.s.employees
                                          if e["supervisor"] == str(body.get("EmpID"))]}

    def GetDepartments(self, body, me):
        return {"DepartmentList": self.s.departments}

    def claims(self, body, kind):
        year = date.today().year
        totals = {}
        for c in self.s.claims:
            if c["kind"] == kind and c["dept"] == body.get("DeptID") and str(year - c["yearsAgo"]) == body.get("Year"):
                totals[c["month"]] = totals.get(c["month"], 0) + c["amount"]
        return [{"Approved_Amount": amount(totals[m]), "Month": MONTHS[m - 1]} for m in sorted(totals)]

    def GetBAFReport(self, body, me):
        return {"BAFMonthlyClaimsList": self.claims(body, "BAF")}

    def GetTAFReport(self, body, me):
        return {"TAFMonthlyClaimsList": self.claims(body, "TAF")}

    def GetExpenseReport(self, body, me):
        return {"ExpenseMonthlyClaimsList": self.claims(body, "Expense")}

    def weather(self, lat, lon):
        w = min(self.s.weather, key=lambda r: (r["lat"] - lat) ** 2 + (r["lon"] - lon) ** 2)
        return {"main": {"temp": w["temp"], "pressure": w["pressure"], "humidity": w["humidity"]},
                "wind": {"speed": w["speed"]}, "weather": [{"main": w["main"]}]}


class Handler(BaseHTTPRequestHandler):
    services = None

    def reply(self, status, payload):
        data = json.dumps(payload).encode() if status == 200 else b""
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        url = urlsplit(self.path)
        query = parse_qs(url.query)
        if not url.path.endswith("/data/2.5/weather") or "lat" not in query or "lon" not in query:
            return self.reply(404, None)
        self.reply(200, self.services.weather(float(query["lat"][0]), float(query["lon"][0])))

    def do_POST(self):
        name = urlsplit(self.path).path.rsplit("/", 1)[-1]
        method = getattr(self.services, name, None) if name[:1].isupper() else None
        if method is None:
            return self.reply(404, None)
        raw = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode()
        try:
            body = json.loads(raw) if raw.strip() else {}
        except ValueError:
            return self.reply(400, None)
        store = self.services.s
        me = None
        if "EmpCode" in body or "Salt" in body:
            if store.sessions.get(body.get("EmpCode")) != body.get("Salt"):
                return self.reply(401, None)
            me = store.employee("code", body["EmpCode"])
        with store.lock:
            result = method(body, me)
        self.reply(200, result) if result is not None else self.reply(404, None)

    def log_message(self, *args):
        pass


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8323
    with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "seed.json")) as f:
        Handler.services = Services(Store(json.load(f)))
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()


if __name__ == "__main__":
    main()
