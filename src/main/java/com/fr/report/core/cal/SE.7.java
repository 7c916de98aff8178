package com.fr.report.core.cal;
import com.fr.base.ColumnRow;
import com.fr.base.FCloneable;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.PageIterator;
import com.fr.report.ReportTemplate;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.CellInsertPolicyAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.core.CellElementAttribute;
import com.fr.report.cellElement.core.DSColumn;
import com.fr.report.core.AnDSColumn;
import com.fr.report.core.FormException;
import com.fr.report.core.FormReport;
import com.fr.report.core.PackedReport;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.AbstractNameSpace;
import com.fr.report.script.Calculator;
import com.fr.report.script.Function;
import com.fr.report.script.NameSpace;
import com.fr.report.script.core.parser.CRAddress;
import com.fr.report.script.core.parser.ColumnRowRange;
import com.fr.report.script.core.parser.DatasetFunctionCall;
import com.fr.report.web.ui.FieldEditor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public final class SE extends SheetExecuter{

    //要运算的数据区域
    private WorkSheet report;
	//依赖关系(二维数组)
	private FamilyMember[][] genealogy;
    private Box2DCase boxCase;

    private interface APP {
        void insertBlank(Rect borderlu, Rect cerlu);

		//BoxCE 扩展完毕之后插入位置的左上角
        ColumnRow[] boxColumnRow(Rect u_bordergrid, Rect u_cergrid, Rect borderlu, Rect cerlu);

		//扩展之后BoxCE所在的列
        int boxColumn(Rect u_bordergrid, Rect u_cergrid, Rect borderlu, Rect cerlu);

		//扩展之后BoxCE所在的行
        int boxRow(Rect u_bordergrid, Rect u_cergrid, Rect borderlu, Rect cerlu);
    }

    private static final class BoxCE_Insert extends BoxCE {
		private static final long serialVersionUID = 1L;

        BoxCE_Insert(Object ce_attr, BE be) {
			super(ce_attr, be);
			// Every inserted box carries a non-null INSERT_NEW attribute.
			this.setAttribute(CellElementAttribute.INSERT_NEW, new Object());
		}

        /**
	     * 插入策略为默认值时返回自身的值, 否则返回来源单元格的值
	     */
        public Object getBoxValueFormula() {
		    CellElement ce = this.be_from.get_ce_from();
		    // Without an insert policy attribute, the source cell's value is returned.
		    if (ce.getCellInsertPolicyAttr() != null 
		    		&& CellInsertPolicyAttr.INSERT_POLICY_DEFAULT.equals(ce.getCellInsertPolicyAttr().getInsertPolicy())){
		    	return this.getValue();
		    } else{ 
		    	return ce.getValue();
		    }
        }
	}

    private interface PE {}

    private final class Form extends PackedReport implements FormReport{
        
        // 获取一个格子对应的祖先格
        private ColumnRow getAncestorsColumnRow(ColumnRow cr) throws Exception {
            BoxCE ce = boxCase.getBox(cr.row, cr.column);
            if (ce == null){
                throw new FormException(cr + Inter.getLocText("Not_Exsit"));
            } else {
                BE be = ce.be_from;
                // The left parent takes priority over the up parent. The walk keeps the position
                // of the last BoxCE met on the chain and steps through plain BE links without
                // moving. With no BoxCE on the chain, cr is returned unchanged.
                if (be.getLeftPE() != null) {
                    // 左父格不为空时, 顺着左父格找祖先格
                    PE anc = be.getLeftPE();
                    int wcol = cr.getColumn();
                    int wrow = cr.getRow();
                    while (anc != null) {
                        if (anc instanceof BoxCE) {
                            wcol = ((BoxCE) anc).col;
                            wrow = ((BoxCE) anc).row;
                            anc = ((BoxCE) anc).be_from.getLeftPE();
                        } else if (anc instanceof BE) {
                            anc = ((BE) anc).getLeftPE();
                        }
                    }
                    cr = ColumnRow.valueOf(wcol, wrow);
                } else if (be.getUpPE() != null) {
                    // 左父格为空, 上父格不为空时, 顺着上父格找祖先格
                    PE anc = be.getUpPE();
                    int wcol = cr.getColumn();
                    int wrow = cr.getRow();
                    while (anc != null) {
                        if (anc instanceof BoxCE) {
                            wcol = ((BoxCE) anc).col;
                            wrow = ((BoxCE) anc).row;
                            anc = ((BoxCE) anc).be_from.getUpPE();
                        } else if (anc instanceof BE) {
                            anc = ((BE) anc).getUpPE();
                        }
                    }
                    cr = ColumnRow.valueOf(wcol, wrow);
                }
            }
            return cr;
        }

        // 从祖先格开始追加数据
        public ColumnRow simpleAppendData(ColumnRow cr, boolean clone, int count) throws FormException {
            // A count of zero or less changes nothing and returns null.
            if (count <= 0) {
                return null;
            }
            // Any failure while finding the ancestor leaves this null, so dealAddData returns null
            // instead of throwing.
            ColumnRow cr_ancestor = null;
            try {
                cr_ancestor = getAncestorsColumnRow(cr);
            } catch (Exception e) {
            }
            return dealAddData(cr_ancestor, clone, count);
        }

        public ColumnRow appendData(ColumnRow cr, ColumnRow acr, boolean clone, int count) throws FormException    {
            if (count <= 0) {
                return null;
            }
            cr = getRelativeColumnRow(cr, acr);
            return dealAddData(cr, clone, count);
        }

        public ColumnRow dealAddData(ColumnRow cr, boolean clone, int count) throws FormException {
            if (cr == null) {
                return null;
            }
            int wcol = cr.column;
            int wrow = cr.row;

            BoxCE ce = boxCase.getBox(wrow, wcol);
            if (ce == null){
                throw new FormException(cr + Inter.getLocText("Not_Exsit"));
            } else {
                CellExpandAttr cellExpandAttr = ce.be_from.get_ce_from().getCellExpandAttr();
                // 方向2为不扩展
                if (cellExpandAttr == null ||  cellExpandAttr.getDirection() == 2 ) {
                	throw new FormException(cr + Inter.getLocText("Not_Appendable"));
                } else {
                    List li;

                    li = new ArrayList();
                    
                    List cerglist = new ArrayList();
                    List bordergilist = new ArrayList();
                    
                    co_son_box_region(ce, li, cerglist, bordergilist, true);
                    if (li.size() == 0) {
                    	throw new FormException(Inter.getLocText("No_Element_Need_Append") + cr);
                    } else {
                        ColumnRow ret = null;
                        switch (cellExpandAttr.getDirection()) {
                            case 0 :
                                ret = app(cerglist, bordergilist, li, new T2BAPP(clone, count));
                                break;
                            case 1 :
                                ret = app(cerglist, bordergilist, li, new L2RAPP(clone, count));
                                break;
                            default :
                                break;
                        }
                        
                        // packee is rebuilt from boxCase after every append, so the delegating
                        // getters below see the new cells.
                        packee = boxCase.toReport(report, false, false, true, false);
                        return ret;
                    }
                }
            }
    	}

        // 取出将要扩展的所有BOX.
        private void co_son_box_region(BoxCE box, List li, List cerglist, List bordergilist, boolean is_first_box) {
        	//依次取出box下面的box区域在li中
        	CellElement ce = box.be_from.get_ce_from();

        	// is_first_box is true on every call, so each visited box adds exactly one entry to
        	// li, cerglist and bordergilist. The three lists stay parallel, and app() relies on
        	// that by reading them with the same index j.
        	if (is_first_box) {
        		li.add(box);
        		cerglist.add(new Rect(ce.getColumn(), ce.getRow(), ce.getColumn() + ce.getColumnSpan() - 1, ce.getRow() + ce.getRowSpan() - 1));
            	bordergilist.add(new Rect(box.getColumn(), box.getRow(), box.getColumn() + box.getColumnSpan() - 1, box.getRow() + box.getRowSpan() - 1));
        	}

        	// genealogy is indexed [row][column] by the template cell the box came from, not by
        	// the box's expanded position.
        	List son_famous = genealogy[ce.getRow()][ce.getColumn()].sons;
        	int sons_size = (son_famous == null) ? 0 : son_famous.size();

        	//依次递归它的子格
        	for (int i = 0; i < sons_size; i++) {
        		FamilyMember member = (FamilyMember) son_famous.get(i);
        		BEB beb = getBEB5BEB2D(member.current.getColumn(), member.current.getRow(), false);
        		BE[] be_array = beb.get_be_array();
        		for (int j = 0; j < be_array.length; j++) {
        			BE be = be_array[j];
        			if (be.left == box || be.up == box) {
        				//以这个box作为父格的BoxCE[]
        				BoxCE[] ces = be.ce_array;
        				// Recursion runs after the parent was added, so in li a parent box always
        				// comes before its sons. mod_parent_son_relation depends on that order to
        				// find parents in the same batch.
        				if (ces != null) {
        					//只取最后一个BoxCE
        					co_son_box_region(ces[ces.length - 1], li, cerglist, bordergilist, true);
        				}
        			}
        		}
        	}
        }
        
        private ColumnRow app(List cerglist, List bordergilist, List wToInsert, APP app) {
            // 原单元格区域的合并范围
            Rect cerlu = new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE,
                    Integer.MIN_VALUE);

            for (int j = 0, size = cerglist.size(); j < size; j++) {
            	cerlu.union((Rect) cerglist.get(j));
            }

            // 扩展后格子区域的合并范围
            Rect borderlu = new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE,
                    Integer.MIN_VALUE);

            for (int j = 0, size = bordergilist.size(); j < size; j++) {
            	borderlu.union((Rect) bordergilist.get(j));
            }

            // Blank space is made before any box is nailed, so the positions from boxColumnRow
            // land in the freshly opened area.
            app.insertBlank(borderlu, cerlu);

            int[] fa_columns = boxCase.oi_columns;

            //新插入位置和公式的映射, 以便修改公式
            Map beOfBox = new HashMap();
            
            ColumnRow rec_cr_to_fm = null;
            
            List boxcase_pair_list = new ArrayList();
            for (int j = 0, size = wToInsert.size(); j < size; j++) {
                BoxCE toInsert = (BoxCE) wToInsert.get(j);
                if (toInsert == null) {
                    continue;
                }
				Object ce_content_to_insert = null;
				CellElement from_ce = toInsert.be_from.get_ce_from();

				CellInsertPolicyAttr cellInsertPolicyAttr = from_ce.getCellInsertPolicyAttr();
  				if(cellInsertPolicyAttr != null) {
					if (CellInsertPolicyAttr.INSERT_POLICY_COPY.equals(cellInsertPolicyAttr.getInsertPolicy())){
						// 这里处理复制的插入, from_ce_content是来源单元格的内容
						Object from_ce_content = from_ce.getValue();

						//数据列和不在web端保留的公式不复制, 插入空值
						if (!(from_ce_content instanceof DSColumn)
								&& (!(from_ce_content instanceof Formula) || ((Formula)from_ce_content).isReserveInWeb())){
							try{
								ce_content_to_insert = BaseCoreUtils.cloneObject(from_ce_content);
							} catch(CloneNotSupportedException e) {
								FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
							}
						}
					} else if (CellInsertPolicyAttr.INSERT_POLICY_DEFAULT.equals(cellInsertPolicyAttr.getInsertPolicy())){
						// 这是默认值的插入
						ce_content_to_insert = from_ce.getCellInsertPolicyAttr().getDefaultInsertValue();

						// FCloneable defaults are cloned so each inserted cell gets its own
						// object; any other default is shared by reference.
						if (ce_content_to_insert instanceof FCloneable){
							// 复杂类型需要单独复制
							try{
								ce_content_to_insert = ((FCloneable)ce_content_to_insert).clone();
							} catch (CloneNotSupportedException e){
								FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
							}
						}
					} else {
						// An unknown policy, like a missing policy attribute, inserts null.
						ce_content_to_insert = null;
					}
				}

                Rect borderg_of_u_boxces = (Rect) bordergilist.get(j);

                ColumnRow[] acr_of_box2insert = app.boxColumnRow(
                		borderg_of_u_boxces, (Rect) cerglist.get(j), borderlu, cerlu);
                
                // The return value is the first insertion position of the first box whose widget
                // is a FieldEditor. It is null when no such box is appended.
                if (rec_cr_to_fm == null
                        && from_ce.getWidget() instanceof FieldEditor
                        && acr_of_box2insert.length > 0) {
                    // 记录第一个控件格的插入位置作为返回值
                    rec_cr_to_fm = acr_of_box2insert[0]; 
                }
                for (int k = 0; k < acr_of_box2insert.length; k++) {
                    List u_boxces;
                    List ins_boxces;

                    // Groups by copy number k across all boxes. For count 2 and three boxes there
                    // are two pairs, each holding three source boxes and their three new boxes.
                    // Parent/son links are then rebuilt within one copy only.
                    if (boxcase_pair_list.size() > k) {
                        List[] boxcases_pair = (List[]) boxcase_pair_list
                                .get(k);
                        u_boxces = boxcases_pair[0];
                        ins_boxces = boxcases_pair[1];
                    } else {
                        u_boxces = new ArrayList();
                        ins_boxces = new ArrayList();
                        boxcase_pair_list
                                .add(new List[] { u_boxces, ins_boxces });
                    }

                    ColumnRow acr_of_inserted_box = acr_of_box2insert[k];

                    // Created with no BE; be_from is set in mod_parent_son_relation once all
                    // copies exist.
                    BoxCE_Insert see = new BoxCE_Insert(ce_content_to_insert, null);

                    // 插入到Box2DCase
                    boxCase.__nail(see, acr_of_inserted_box.row, acr_of_inserted_box.column);

                    // 被影响的来源格子, 稍后修改插入格子的be_from
                    u_boxces.add(toInsert);

                    // 刚刚插入的BoxCE
                    ins_boxces.add(see);

                    // Keyed by insertion position, so each formula is rewritten relative to where
                    // it was placed.
                    if (ce_content_to_insert instanceof Formula) {
                        // 收集需要根据新位置修改的公式
                    	beOfBox.put(acr_of_inserted_box, ce_content_to_insert);
                    }
                }
            }
            // Runs only after every box of every copy is nailed, because a son's new BE may need
            // the inserted copy of its parent from the same batch.
            for (int j = 0; j < boxcase_pair_list.size(); j++) {
                List[] boxcases = (List[]) boxcase_pair_list.get(j);
                List old_comer = boxcases[0];
                List new_comer = boxcases[1];
                // 用影响列表去修改be_from, 修改父子关系
                mod_parent_son_relation((BoxCE[]) old_comer
                        .toArray(new BoxCE[old_comer.size()]),
                        (BoxCE[]) new_comer.toArray(new BoxCE[old_comer.size()]));
            }
            
            // 公式中的格子引用按新位置重新转换
            for (Iterator ite = beOfBox.entrySet().iterator(); ite.hasNext();) {
                Map.Entry entry = (Map.Entry) ite.next();
                ColumnRow key = (ColumnRow) entry.getKey();
                Formula formula = (Formula) entry.getValue();
                // The first character of the content is dropped before the references are
                // rewritten for the new position, and the result replaces the formula content.
                formula.setContent(calculator.exStatement(key, formula.getContent().substring(1)));
            }

            return rec_cr_to_fm;
        }

        /**
         * 用影响列表去修改新插入的单元格的be_from, 建立BE父子关系
         */
        private void mod_parent_son_relation(BoxCE[] u_boxces, BoxCE[] ins_boxces) {

        	for (int j = 0; j < u_boxces.length; j++) {
        		BoxCE u_boxce = u_boxces[j];
        		BoxCE ins_boxce = ins_boxces[j];

        		BE new_be_from;
        		BoxCE left = (BoxCE) u_boxce.be_from.left;
        		BoxCE up = (BoxCE) u_boxce.be_from.up;
        		//父格在这一批里面的位置
        		int index_of_l = left == null ? -1 : Arrays.asList(u_boxces).indexOf(left);
        		int index_of_u = up == null ? -1 : Arrays.asList(u_boxces).indexOf(up);
        		//父格都不在这一批里面时沿用原来的BE
        		if (index_of_l == -1 && index_of_u == -1) {
        			new_be_from = u_boxce.be_from;
        		} else {
        			// 构建新的BE对象, 不改动原有的BE
        			new_be_from = new BE(null, null);
        			u_boxce.be_from.beb.add_more_be(new_be_from);
        			new_be_from.beb = u_boxce.be_from.beb;

        			if (index_of_l == -1) {
        				new_be_from.left = left;
        			} else {
        				new_be_from.left = ins_boxces[index_of_l];
        			}

        			if (index_of_u == -1) {
        				new_be_from.up = up;
        			} else {
        				new_be_from.up = ins_boxces[index_of_u];
        			}
        		}
        		ins_boxce.be_from = new_be_from;
        		new_be_from.insert_more_ce(ins_boxce);
        	}
        }

        public void deleteData(ColumnRow cr, ColumnRow acr) throws FormException {
            // cr is first taken relative to acr. A null result is a silent no-op, while a position
            // with no box throws.
            cr = getRelativeColumnRow(cr, acr);
            if (cr == null) {
                return;
            } 
            int wcol = cr.column;
            int wrow = cr.row;
            BoxCE ce = boxCase.getBox(wrow, wcol);
            if (ce == null) {
                throw new FormException(cr + Inter.getLocText("Not_Exsit"));
            } else {
            	changeBoxDeleteStatus(ce, true);
            }
        }

        public void simpleDeleteData(ColumnRow cr) throws FormException {
            // Unlike deleteData, cr is used as an absolute position with no relative lookup.
            if (cr == null) {
                return;
            } 
            int wcol = cr.column;
            int wrow = cr.row;
            BoxCE ce = boxCase.getBox(wrow, wcol);
            if (ce == null) {
                throw new FormException(cr + Inter.getLocText("Not_Exsit"));
            } else {
            	changeBoxDeleteStatus(ce, true);
            }
        }

        public void unDeleteData(ColumnRow cr) throws FormException {
            int wcol = cr.column;
            int wrow = cr.row;
            BoxCE ce = boxCase.getBox(wrow, wcol);
            if (ce == null) {
                throw new FormException(cr + Inter.getLocText("Not_Exsit"));
            } else {
            	Object obj = ce.getAttribute(CellElementAttribute.DEL);
            	// Only a box whose DEL attribute is Boolean true is restored; anything else is
            	// left as it is.
            	if (obj instanceof Boolean && ((Boolean)obj).booleanValue()) {
            		changeBoxDeleteStatus(ce, false);
            	}
            }
        }

        /**
         * Deleting hides the box's rows by setting their height to 0. Undeleting restores each
         * height from the template report. Columns are not touched.
         */
        private void changeBoxDeleteStatus(BoxCE ce, boolean delete) {
        	ce.setAttribute(CellElementAttribute.DEL, delete);
        	for (int i = 0; i < ce.rowSpan; i++) {
        		if (delete) {
            		this.setRowHeight(ce.row + i, 0);
            	} else {
            		this.setRowHeight(ce.row + i, report.getRowHeight(ce.row + i));
            	}
        	}
        	
        	CellElement from_ce = ce.be_from.get_ce_from();
    		// 往孩子传递删除信息
    		List son_famous = genealogy[from_ce.getRow()][from_ce.getColumn()].sons;
        	int sons_size = (son_famous == null) ? 0 : son_famous.size();
        	for (int i = 0; i < sons_size; i++) {
        		FamilyMember member = (FamilyMember)son_famous.get(i);
        		BE[] bes = getBEB5BEB2D(member.current.getColumn(), member.current.getRow(), false).get_be_array();
        		for (int j = 0; j < bes.length; j++) {
        			BE be = bes[j];
        			if (be.left == ce || be.up== ce) {
        				BoxCE[] ces = be.ce_array;
        				if (ces != null) {
        					for (int k = 0; k < ces.length; k ++) {
        						changeBoxDeleteStatus(ces[k], delete);
        					}
        				}
        			}
        		}
        	}
        }
        
        public void setCellValue(int row, int column, Object value) {
        	packee.setCellValue(row, column, value);
        }

		public Iterator cellIterator() {
			return packee.cellIterator();
		}

		public Parameter[] getParameters() {
			return packee.getParameters();
		}

		public ReportTemplate execute(Map parameterMap) {
			return packee.execute(parameterMap);
		}

		public ReportTemplate execute4Write(Map parameterMap) {
			return packee.execute4Write(parameterMap);
		}

		public Iterator floatIterator() {
			return packee.floatIterator();
		}

		public PageIterator generateReportPageIterator() {
			return packee.generateReportPageIterator();
		}

		public CellElement getCellElement(int column, int row) {
			return packee.getCellElement(column, row);
		}

		public Object getCellValue(int column, int row) {
			return packee.getCellValue(column, row);
		}

		public Iterator getColumn(int col) {
			return packee.getColumn(col);
		}

		public int getColumnCount() {
			return packee.getColumnCount();
		}

		public FloatElement getFloatElement(String name) {
			return packee.getFloatElement(name);
		}

		public Iterator getRow(int row) {
			return packee.getRow(row);
		}

		public int getRowCount() {
			return packee.getRowCount();
		}

		public Iterator intersect(int col1, int row1, int col2, int row2) {
			return packee.intersect(col1, row1, col2, row2);
		}

		/**
		 * Structural edits are refused. Only setCellValue writes through to packee.
		 */
		public void addCellElement(CellElement cellElement) {
			throw new UnsupportedOperationException();
		}

		public void addCellElement(CellElement cellElement, boolean removeExist) {
			throw new UnsupportedOperationException();
		}

		public void removeAllCellElements() {
			throw new UnsupportedOperationException();
		}

		public void addFloatElement(FloatElement floatElement) {
			throw new UnsupportedOperationException();
		}

		public void bringFloatElementForward(FloatElement layerPriority) {
			throw new UnsupportedOperationException();
		}

		public void bringFloatElementToFront(FloatElement floatElement) {
			throw new UnsupportedOperationException();
		}

		public void insertColumn(int column) {
			throw new UnsupportedOperationException();
		}

		public void insertRow(int row) {
			throw new UnsupportedOperationException();
		}

		public void merge(int col1, int row1, int col2, int row2) {
			throw new UnsupportedOperationException();
		}

		public void readXML(XMLableReader reader) {
			throw new UnsupportedOperationException();
		}

		public void removeAllFloatElements() {
			throw new UnsupportedOperationException();
		}

		public boolean removeCellElement(CellElement cellElement) {
			throw new UnsupportedOperationException();
		}

		public CellElement removeCellElement(int column, int row) {
			throw new UnsupportedOperationException();
		}

		public void removeColumn(int column) {
			throw new UnsupportedOperationException();
		}

		public FloatElement removeFloatElement(String name) {
			throw new UnsupportedOperationException();
		}

		public boolean removeFloatElement(FloatElement floatElement) {
			throw new UnsupportedOperationException();
		}

		public void removeRow(int row) {
			throw new UnsupportedOperationException();
		}

		public void sendFloatElementBackward(FloatElement layerPriority) {
			throw new UnsupportedOperationException();
		}

		public void sendFloatElementToBack(FloatElement floatElement) {
			throw new UnsupportedOperationException();
		}

		public void writeXML(XMLPrintWriter writer) {
			throw new UnsupportedOperationException();
		}
    }

    // 按给定的默认位置解析"$A1"形式的格子引用
    private class HiConNameSpace implements NameSpace {
        private Map default_columnrow_location_map;

        HiConNameSpace(Map default_columnrow_location_map) {
            this.default_columnrow_location_map = default_columnrow_location_map;
        }

        public Function getMethod(Object var, Calculator calculator) {
            return null;
        }

        public Object getVariable(Object var, Calculator calculator) {
            // Matches "$" followed by non-digit word characters and then digits. For example,
            // "$AB12" is resolved as "AB12" against the default location map.
            if (var instanceof String && ((String) var).matches("\\$[\\w&&\\D]+\\d+")) {
                return cv_of_ce_array(resolveColumnRow(ColumnRow.valueOf(((String) var).substring(1)),
                        default_columnrow_location_map), false);
            }
            return null;
        }
    }

    // 先查父名字空间, 再解析格子、数据集函数等引用
    private class LNS extends AbstractNameSpace {
        private NameSpace parent;

        LNS(NameSpace parent) {
            this.parent = parent;
        }

        public Function getMethod(Object var, Calculator calculator) {
            // A function from the parent namespace wins over this namespace's own.
            Function function = parent == null ? null : parent.getMethod(var, calculator);
            return function == null ? super.getMethod(var, calculator) : function;
        }

        public Object getVariable(Object var, Calculator calculator) {
            Object result = null;
            if (parent != null) {
                result = parent.getVariable(var, calculator);
            }
            if (result != null) {
                return result;
            }
            if (var instanceof ColumnRowRange) {
                result = cv_of_ce_array(resolveColumnRowRange((ColumnRowRange) var), false);
            } else if (var instanceof DatasetFunctionCall) {
                result = resolveDatasetFunction((DatasetFunctionCall) var);
            } else if (var instanceof CRAddress) {
                result = resolveCRAddress((CRAddress) var);
            } else if (var instanceof ColumnRow) {
                result = cv_of_ce_array(resolveColumnRowValue((ColumnRow) var), false);
            } else if (var instanceof AnDSColumn) {
                result = resolveAnDSColumn(((AnDSColumn) var).getDsName(), ((AnDSColumn) var).getColumn());
            }
            if (result != null) {
                return result;
            }
            // A var that is not a String and was not resolved above reaches resolveName as null
            // and yields null.
            return resolveName(var instanceof String ? (String) var : null, calculator);
        }

        private Object resolveName(String name, Calculator calculator) {
            if (name == null) {
                return null;
            }
            // "$A1"形式的引用先计算该格子的值
            if (name.matches("\\$[\\w&&\\D]+\\d+")) {
                // The cell value is computed first and the result is not used; the returned value
                // still comes from super.getVariable.
                resolveCRValue(ColumnRow.valueOf(name.substring(1)), calculator);
            }
            return super.getVariable(name, calculator);
        }
    }
}
