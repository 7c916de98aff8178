-- The example database, made at start by StartServer on the connection "example".
CREATE TABLE DEPT (NAME VARCHAR(20) PRIMARY KEY);
INSERT INTO DEPT VALUES ('Research'), ('Sales'), ('Support');
CREATE TABLE STAFF (ID INT PRIMARY KEY, NAME VARCHAR(30) NOT NULL, DEPT VARCHAR(20) REFERENCES DEPT, SALARY INT, HIRED DATE);
INSERT INTO STAFF VALUES
 (1, 'Ann', 'Sales', 4200, '2015-03-01'),
 (2, 'Bob', 'Research', 5100, '2012-09-15'),
 (3, 'Cy', 'Support', 2900, '2019-01-07'),
 (4, 'Dora', 'Research', 6300, '2010-05-20'),
 (5, 'Eve', 'Sales', 3600, '2021-11-02');
