package com.fr.report.core.cal;
import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.core.list.IntList;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.condition.LiteConditionUtils;
import com.fr.report.CellElement;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.core.ConditionGroup;
import com.fr.report.cellElement.core.CustomGrouper;
import com.fr.report.cellElement.core.DSColumn;
import com.fr.report.highlight.AbstractHighlight;
import com.fr.report.highlight.Highlight;
import com.fr.report.highlight.HighlightGroup;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FArray;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public final class SE extends SheetExecuter {

    /**
     * Declares no members. It is the declared type of the left and up links, which hold either a
     * BE or a BoxCE.
     */
    private interface PE {}

    private FamilyMember[][] genealogy;

	// rebuilt link
	private void refresh_be_array_relation(BE[] elders){
		Map rel = new HashMap();
		for(int i = 0; i < elders.length; i++){
			refresh_be_relation(elders[i], rel);
		}

		Iterator cit = rel.entrySet().iterator();
		while (cit.hasNext()) {
			Map.Entry entry = (Map.Entry) cit.next();
			CellElement cell = (CellElement) entry.getKey();
			List list = (List) entry.getValue();
			
			// Each cell's BEB gets the BEs collected for it across all elders. A null BEB leaves
			// that cell untouched.
			BEB beb = getBEB5BEB2D(cell.getColumn(), cell.getRow(), true);
			if (beb != null) {
				beb.set_be_array((BE[]) list.toArray(new BE[list.size()]));
			}
		}
    }
    
    private void refresh_be_relation(BE elder, Map map){
		//step 1: collect the elder and all its posterity into the rel.
		Map rel = new HashMap();
		// The elder maps to its boxes, not to a BE array. Step 2 tells the two cases apart by that
		// type.
		rel.put(elder, elder.ce_array);
		int length = elder.ce_array.length;
        elder.posterity(rel, length, map);

        //step 2: link the new bes and boxes with their sons
        Iterator rit = rel.entrySet().iterator();
		while (rit.hasNext()) {
			Map.Entry pair = (Map.Entry) rit.next();
			BE ob = (BE) pair.getKey();
			Object value = pair.getValue();
			if (value instanceof BE[]) {
				BE[] nbes = (BE[]) value;
                int offsprint = ob.sons == null ? 0 : ob.sons.length;
                for(int i = 0; i < offsprint; i++){
                    BE[] sons = (BE[]) rel.get(ob.sons[i]);
					// Whether the son hangs on ob from the left or from above decides which parent
					// link of each copy is rewritten.
					boolean f = ob.sons[i].left == ob;

					// Slot 0 is not relinked here. Only the copies from index 1 on get their own
					// sons and their own parent links.
					for(int j = 1; j < length; j++){
						nbes[j].sons[i] = sons[j];

						if (f) {
							sons[j].left = nbes[j];
						} else {
							sons[j].up = nbes[j];
						}
                    }
                }

                PE l = ob.left;
                // A parent outside the rebuilt family still lists ob as a son, so it must swap ob
                // for the new array.
                if (l instanceof BE && !rel.containsKey(l)) {
					((BE) l).replace_son_be(ob, nbes);
				}
				PE u = ob.up;
				if (u instanceof BE && !rel.containsKey(u)) {
					((BE) u).replace_son_be(ob, nbes);
				}
            }else{
                BoxCE[] nces = (BoxCE[]) value;
                int offsprint = ob.sons == null ? 0 : ob.sons.length;
                BE[] nbes = new BE[offsprint * length];

                for(int i = 0; i < offsprint; i++){
                    BE[] be_array = (BE[]) rel.get(ob.sons[i]);
					boolean f = ob.sons[i].left == ob;

					for(int j = 0; j < length; j++){
                        // Sons are regrouped per box: all sons for box j sit together, and son i
                        // goes to j * offsprint + i. With 2 sons, son i=1 of box j=2 lands at
                        // index 5.
                        nbes[j * offsprint + i] = be_array[j];

						if (f) {
							be_array[j].left = nces[j];
						} else {
							be_array[j].up = nces[j];
						}
                    }
                }
                ob.sons = nbes;
            }
        }
    }

	private void ex(Box2DCase bdc){
        //step 1: group the gene tree
		HashMap rect_map = new HashMap();
        List[] arrays = cc_genealogy_hi(rect_map);
        //step 2: internal execute.
        for(int i = 0; i < arrays.length; i++){
            ex_cc_floor(arrays[i], rect_map, bdc);
        }
	}

	private void ex_cc_floor(List floor, Map rect_map, Box2DCase bdc){
		// separate the three status at first:
		List steady_direction_list = new ArrayList();
		List top2bottom_direction_list = new ArrayList();
		List left2right_direction_list = new ArrayList();

		int s = floor.size();
		for (int i = 0; i < s; i++) {
			FamilyMember mem = (FamilyMember) floor.get(i);
			switch (mem.current.getCellExpandAttr().getDirection()) {
				case 0:
					top2bottom_direction_list.add(mem);
					break;
				case 1:
					left2right_direction_list.add(mem);
					break;
				default:
					steady_direction_list.add(mem);
					break;
			}
		}
		// Each direction computes its locations just before it runs. ex_t2b inserts rows and
		// ex_l2r inserts columns, and both shift the oi_rows and oi_columns that be_row and
		// be_column read. Top-to-bottom runs first and steady runs last.
		List t2b_list = cc_static_ce_list(top2bottom_direction_list, rect_map, bdc);
		ex_t2b(t2b_list, bdc);
		List l2r_list = cc_static_ce_list(left2right_direction_list, rect_map, bdc);
		ex_l2r(l2r_list, bdc);
		List std_list = cc_static_ce_list(steady_direction_list, rect_map, bdc);
		ex_steady(std_list, bdc);
	}

	/**
	 * expand the list with static location attribute
	 * @param cm_list the family members of one floor
	 * @return the StaticCEList of every location
	 */
	private List cc_static_ce_list(List cm_list, Map rect_map, Box2DCase bdc) {
		List rscl = new ArrayList();

		for (int i = 0; i < cm_list.size(); i++) {
			FamilyMember l = (FamilyMember) cm_list.get(i);
			CellElement ce = l.current;
			
			BEB beb = getBEB5BEB2D(ce.getColumn(), ce.getRow(), false);
			BE[] be_array = beb.get_be_array();
			
			Map sl_map = new HashMap();
			Rect rect = (Rect) rect_map.get(l);
			
			for (int j = 0; j < be_array.length; j++) {
				BE be = be_array[j];
				int column = be_column(be, l.current.getColumn(), bdc);
				int row = be_row(be, l.current.getRow(), bdc);
				
				StaticCEList st = (StaticCEList) sl_map.get(ColumnRow.valueOf(column, row));
				// Two BEs at one location share a single list. After the warning, the second BE's
				// boxes are appended to it.
				if (st == null) {
					st = new StaticCEList(column, row, be_column(be, rect.left, bdc),
							be_row(be, rect.top, bdc), be_column(be, rect.right,
									bdc), be_row(be, rect.bottom, bdc));
					sl_map.put(ColumnRow.valueOf(column, row), st);
					rscl.add(st);
				} else {
					System.out.println("Warning: ex_cc_floor, duplecate location:"
									+ ColumnRow.valueOf(column, row));
				}

				st.push_ce_array(be.ce_array);
			}
		}

		return rscl;
	}

	private List[] cc_genealogy_hi(Map rect_map){
        List rtn = new ArrayList();
        HashMap hi_map = new HashMap();
        int r = genealogy.length;
        for(int i = 0; i < r; i++){
            FamilyMember[] f_array = genealogy[i];
            for(int j = 0; j < f_array.length; j++){
                FamilyMember f_member = f_array[j];
                if(f_member != null){
                    cc_member_hi(f_member, hi_map, rtn);
                    cc_member_rect(f_member, rect_map);
                }
            }
        }
        return (List[])rtn.toArray(new List[rtn.size()]);
    }

    private Rect cc_member_rect(FamilyMember f, Map rect_map){
        Rect rtn = (Rect)rect_map.get(f);
        if(rtn != null){
            return rtn;
        }else{
			CellElement ce = f.current;
			// The rect covers the span: column 2 with span 3 ends at column 4. It then grows to
			// include every descendant's rect, and the result is cached in rect_map.
			rtn = new Rect(ce.getColumn(), ce.getRow(), ce.getColumn()
					+ ce.getColumnSpan() - 1, ce.getRow() + ce.getRowSpan() - 1);
            List sons = f.sons;
            int s = sons == null ? 0 : sons.size();
            for(int i = 0; i < s; i++){
                rtn.union(cc_member_rect((FamilyMember)sons.get(i), rect_map));
            }
            rect_map.put(f, rtn);
            return rtn;
        }
    }

	private int cc_member_hi(FamilyMember f, Map hi_map, List rtn) {
        Integer rtn_hi = (Integer)hi_map.get(f);
        if(rtn_hi != null){
            return rtn_hi.intValue();
        }else{
			int f_hi = 0;
			if(f.leftParent != null){
				// Height is one more than the higher parent, or 0 with no parents. A left parent
				// at 1 and an up parent at 3 give 4. hi_map memoizes this, so each member joins
				// one floor exactly once.
				f_hi = Math.max(f_hi, cc_member_hi(f.leftParent, hi_map, rtn) + 1);
            }
			if(f.upParent != null){
				f_hi = Math.max(f_hi, cc_member_hi(f.upParent, hi_map, rtn) + 1);
            }
            
            hi_map.put(f, new Integer(f_hi));
            // Pads with empty floors so that index f_hi exists.
            if(rtn.size() <= f_hi){
                for(int i = rtn.size(); i <= f_hi; i++){
                    rtn.add(new ArrayList());
                }
            }
            List in_hi_floor = (List)rtn.get(f_hi);
            in_hi_floor.add(f);
            return f_hi;
        }
	}

	private int be_row(BE be, int row, Box2DCase c2) {
		BoxCE bce = null;
		if (be.left != null) {
			// The left parent box decides the row, and the upper one is used only when there is no
			// left one. be_column prefers the upper one instead.
			bce = (BoxCE) be.left;
		}

		if (bce == null && be.up != null) {
			bce = (BoxCE) be.up;
		}

		if (bce == null) {
			// With no parent box, oi_rows gives the original row of each current row. The scan
			// starts at row and takes the first current row that came from it. If none is found,
			// row is returned unchanged.
			for (int i = row; i < c2.oi_rows.length; i++) {
				if(c2.oi_rows[i] == row){
					return i;
				}
			}
			return row;
		} else {
			int bce_or = c2.oi_rows[bce.row];
			if (row == bce_or) {
				return bce.getRow();
			} else if (row > bce_or) {
				// The search starts at the parent's current row plus the same original offset. For
				// example, a parent at current row 10 that came from row 6, with row 8, starts at
				// 12. The branch below walks back toward 0.
				int ndr = bce.row + (row - bce_or);
				for(int i = ndr; i < c2.oi_rows.length; i++){
					if(c2.oi_rows[i] == row){
						return i;
					}
				}
				return row;
			} else if (row < bce_or) {
				int pdr = bce.row - (bce_or - row);
				for(int i = pdr; i >= 0; i--){
					if(c2.oi_rows[i] == row){
						return i;
					}
				}
				return row;
			}
		}

		return row;
	}

	private int be_column(BE be, int column, Box2DCase c2) {
		BoxCE bce = null;
		if (be.up != null) {
			bce = (BoxCE) be.up;
		}

		if (bce == null && be.left != null) {
			bce = (BoxCE) be.left;
		}

		if (bce == null) {
			for (int i = column; i < c2.oi_columns.length; i++) {
				if(c2.oi_columns[i] == column){
					return i;
				}
			}
			return column;
		} else {
			int bce_oc = c2.oi_columns[bce.col];
			if (column == bce_oc) {
				return bce.col;
			} else if (column > bce_oc) {
				int ndr = bce.col + (column - bce_oc);
				for(int i = ndr; i < c2.oi_columns.length; i++){
					if(c2.oi_columns[i] == column){
						return i;
					}
				}
				return column;
			} else if (column < bce_oc) {
				int pdr = bce.col - (bce_oc - column);
				for(int i = pdr; i >= 0; i--){
					if(c2.oi_columns[i] == column){
						return i;
					}
				}
				return column;
			}
		}

		return column;
	}

	/**
	 * lay out the top-to-bottom lists, inserting rows where they overlap
	 * 
	 * @param orig_list
	 * @param bdc
	 */
	private void ex_t2b(List orig_list, Box2DCase bdc) {
		if(orig_list.size() == 0){
			return;
		}
        StaticCEList[] llist = (StaticCEList[])orig_list.toArray(new StaticCEList[orig_list.size()]);
        Arrays.sort(llist, new Comparator(){
            public int compare(Object o1, Object o2){
                StaticCEList t1 = (StaticCEList)o1;
                StaticCEList t2 = (StaticCEList)o2;
                return t1.gen_top - t2.gen_top;
            }
        });

		int inc_rows = 0;
        ArrayList interpolations = new ArrayList();
		List add_list = new ArrayList();
        for(int i = 0; i < llist.length; ){
			List cc_list = new ArrayList();

            StaticCEList head_ce = llist[i];
			int fence = head_ce.gen_bottom;
			while (true) {
				StaticCEList stce = llist[i];
				// Lists whose row ranges overlap the running fence share one band. For ranges 2-3,
				// 3-5 and 7-7, the fence grows to 5, which gives the clusters {2-3, 3-5} and
				// {7-7}.
				if (stce.gen_top <= fence) {
					fence = Math.max(fence, stce.gen_bottom);

					cc_list.add(stce);
                    i++;
                    if(i >= llist.length){
                        break;
                    }
                }else{
                    break;
                }
            }

			// Clusters are sorted by gen_top, so rows added by earlier clusters lie above this
			// one. inc_rows is passed as the bias that shifts this cluster down.
			inc_rows += ex_t2b_concurrent_list(cc_list, inc_rows, interpolations, add_list);
        }

		bdc.insertRows(interpolations);
		// The boxes already carry the coordinates set in the cluster step, so they are written in
		// only after the rows have been inserted.
		for (int i = 0; i < llist.length; i++) {
			StaticCEList cl = llist[i];
			for (int j = 0; j < cl.ce_array.length; j++) {
				bdc.boxs2D[cl.ce_array[j].row][cl.ce_array[j].col] = cl.ce_array[j];
			}
		}
		// append the added boxce --- it may refer the obj in llist.
		for (int i = 0; i < add_list.size(); i++) {
			BoxCE ce = (BoxCE) add_list.get(i);
			bdc.boxs2D[ce.row][ce.col] = ce;
		}
	}

	private int ex_t2b_concurrent_list(List link, int row_bias, List interpolations, List cec_list){
        int max_rd = 0, min_top = Integer.MAX_VALUE, max_bottom = Integer.MIN_VALUE;
        int s = link.size();
        for(int i = 0; i < s; i++){
            StaticCEList sl = (StaticCEList)link.get(i);
            max_rd = Math.max(max_rd, sl.ce_array.length);
            min_top = Math.min(min_top, sl.gen_top);
            max_bottom = Math.max(max_bottom, sl.gen_bottom);
        }
		int row_d = max_bottom - min_top + 1;
        // split the ce_array into single, then interpolate the ce_array into equal length
		int inc_rows = 0;
        if(max_rd > 1){
			// The whole band is repeated once per extra box. Band rows 4-5 (row_d 2) with a
			// longest list of 3 adds 2 * 2 = 4 rows, and box i goes to row + bias + 2 * i.
			inc_rows = (max_bottom - min_top + 1) * (max_rd - 1);
			// Holds the row after the band, the band's first and last row, and the number of extra
			// copies. None of these include the bias of earlier clusters.
			interpolations.add(new int[] { max_bottom + 1, min_top, max_bottom, max_rd - 1 });
        }

        for(int i = 0; i < max_rd; i++){
            int l_s = link.size();
            for(int j = 0; j < l_s; j ++){
                StaticCEList l_stce = (StaticCEList)link.get(j);
                BoxCE current_k = null;
                // A list with no boxes gets no padding, and this slot stays empty.
                if(l_stce.ce_array.length > i){
                    current_k = l_stce.ce_array[i];
                }else if(l_stce.ce_array.length > 0){
                    BoxCE sample = l_stce.ce_array[0];
                    if(sample != null){
						BE be_from = sample.be_from;

						// fill the shorter list with an empty box
						current_k = new BoxCE(Primitive.NULL, be_from);
						cec_list.add(current_k);
						be_from.insert_more_ce(current_k);

						insertEmptyCE(be_from, current_k, true);
					}
                }

                int column = l_stce.column;
                int row = l_stce.row + row_bias + row_d * i;

            // insert it into current row
                if(current_k != null){
                    current_k.row = row;
                    current_k.col = column;
                }
            }
        }
		return inc_rows;
	}

	/**
	 * lay out the left-to-right lists, inserting columns where they overlap
	 * 
	 * @param orig_list
	 * @param bdc
	 */
	private void ex_l2r(List orig_list, Box2DCase bdc) {
		if(orig_list.size() == 0){
			return;
		}
        StaticCEList[] llist = (StaticCEList[])orig_list.toArray(new StaticCEList[orig_list.size()]);
        Arrays.sort(llist, new Comparator(){
            public int compare(Object o1, Object o2){
                StaticCEList t1 = (StaticCEList)o1;
                StaticCEList t2 = (StaticCEList)o2;
                return t1.gen_left - t2.gen_left;
            }
        });

		int inc_columns = 0;
        ArrayList interpolations = new ArrayList();
		List add_list = new ArrayList();
        for(int i = 0; i < llist.length; ){
			List cc_list = new ArrayList();

            StaticCEList head_ce = llist[i];
			int fence = head_ce.gen_right;
			while (true) {
				StaticCEList stce = llist[i];
				if (stce.gen_left <= fence) {
					fence = Math.max(fence, stce.gen_right);

					cc_list.add(stce);
                    i++;
                    if(i >= llist.length){
                        break;
                    }
                }else{
                    break;
                }
            }

			inc_columns += ex_l2r_concurrent_list(cc_list, inc_columns, interpolations, add_list);
        }

		bdc.insertColumns(interpolations);
		for (int i = 0; i < llist.length; i++) {
			StaticCEList cl = llist[i];
			for (int j = 0; j < cl.ce_array.length; j++) {
				bdc.boxs2D[cl.ce_array[j].row][cl.ce_array[j].col] = cl.ce_array[j];
			}
		}
		// append the added boxce --- it may refer the obj in llist.
		for (int i = 0; i < add_list.size(); i++) {
			BoxCE ce = (BoxCE) add_list.get(i);
			bdc.boxs2D[ce.row][ce.col] = ce;
		}
	}

	private int ex_l2r_concurrent_list(List link, int column_bias, List interpolations, List cec_list){
        int max_cd = 0, min_left = Integer.MAX_VALUE, max_right = Integer.MIN_VALUE;
        int s = link.size();
        for(int i = 0; i < s; i++){
            StaticCEList sl = (StaticCEList)link.get(i);
            max_cd = Math.max(max_cd, sl.ce_array.length);
            min_left = Math.min(min_left, sl.gen_left);
            max_right = Math.max(max_right, sl.gen_right);
        }
		int column_d = max_right - min_left + 1;
        // split the ce_array into single, then interpolate the ce_array into equal length
		int inc_columns = 0;
        if(max_cd > 1){
			inc_columns = (max_right - min_left + 1) * (max_cd - 1);
			interpolations.add(new int[] { max_right + 1, min_left, max_right, max_cd - 1 });
		}

        for(int i = 0; i < max_cd; i++){
            int l_s = link.size();
            for(int j = 0; j < l_s; j ++){
                StaticCEList l_stce = (StaticCEList)link.get(j);
                BoxCE current_k = null;
                if(l_stce.ce_array.length > i){
                    current_k = l_stce.ce_array[i];
                }else if(l_stce.ce_array.length > 0){
                    BoxCE sample = l_stce.ce_array[0];
                    if(sample != null){
						BE be_from = sample.be_from;

						// fill the shorter list with an empty box
						current_k = new BoxCE(Primitive.NULL, be_from);
						cec_list.add(current_k);
						be_from.insert_more_ce(current_k);

						insertEmptyCE(be_from, current_k, false);
					}
                }
                int row = l_stce.row;
                int column = l_stce.column + column_bias + column_d * i;
                // insert it into current column
                if(current_k != null){
                    current_k.row = row;
                    current_k.col = column;
                }
            }
        }
		return inc_columns;
	}
	
	private void insertEmptyCE(BE be, BoxCE ce, boolean hor) {
		CellElement ce_from = be.get_ce_from();
		FamilyMember fm = genealogy[ce_from.getRow()][ce_from.getColumn()];

		// every son of the cell gets an empty box under the inserted one
		List sons = fm.sons;
		// Recurses through every son, so each descendant of the padded cell gets its own NULL box
		// and BE. A son without a BEB is skipped together with its descendants.
		if (sons != null) {
			for (int i = 0; i < sons.size(); i++) {
				FamilyMember son_fm = (FamilyMember) sons.get(i);
				BE n_be = null;
				if (hor) {
					n_be = new BE(ce, null);
				} else {
					n_be = new BE(null, ce);
				}
				BEB beb = getBEB5BEB2D(son_fm.current.getColumn(),
						son_fm.current.getRow(), true);
				if (beb != null) {
					BoxCE n_ce = new BoxCE(Primitive.NULL, n_be);
					n_be.insert_more_ce(n_ce);
					// BEB refresh
					n_be.beb = beb;
					n_be.beb.add_more_be(n_be);

					insertEmptyCE(n_be, n_ce, hor);
				}
			}
		}

	}

	/**
	 * nail the regions which keep their location into the box case.
	 * @param llist
	 * @param bdc
	 */
	private void ex_steady(List llist, Box2DCase bdc) {
		Iterator itr = llist.iterator();
		while(itr.hasNext()){
			StaticCEList stList = (StaticCEList)itr.next();
			// A single box is nailed alone, and longer lists go through the array form.
			if (stList.ce_array.length == 1) {
				bdc.__nail(stList.ce_array[0], stList.row, stList.column);
            }else{
                bdc.__nail(stList.ce_array, stList.row, stList.column);
			}
		}
	}

	/**
	 * calculate all the parameters of one cell element.
	 * 
	 * @param ce
	 *            ce
	 * @param col
	 *            where the set to be put
	 */
	private void __getCellElementParameters(CellElement ce, List col) {
		__getHighlightGParameters(ce.getHighlightGroup(), col);
		__getValueParameters(ce.getValue(), col);
	}

	private void __getHighlightGParameters(HighlightGroup hlg, List col) {
		if(hlg == null){
			return;
		}
		for (int i = 0, len = hlg.size(); i < len; i++) {
			Highlight hl = hlg.getHighlight(i);
			if (hl instanceof AbstractHighlight) {
				AbstractHighlight ahl = (AbstractHighlight) hl;
				LiteConditionUtils.getAllParameters(ahl.getCondition(), col);
			}
		}
	}

	private void __getValueParameters(Object value, List col) {
		if (value instanceof DSColumn) {
			DSColumn dsc = (DSColumn) value;
			LiteConditionUtils.getAllParameters(dsc.getCondition(), col);

			// Custom grouper conditions are gathered only when col is not null. The DSColumn
			// condition itself is passed on either way.
			if (col != null && dsc.getGrouper() instanceof CustomGrouper) {
				CustomGrouper cg = (CustomGrouper) dsc.getGrouper();
				ConditionGroup[] cgs = cg.getConditionGroups();
				if (cgs != null) {
					for (int i = 0; i < cgs.length; i++) {
						LiteConditionUtils.getAllParameters(cgs[i].getCondition(), col);
					}
				}
			}
		}
	}
	
	private void __setParameterValues(List col) {
		for (int i = 0, len = col.size(); i < len; i++) {
			Parameter p = (Parameter) col.get(i);
			Object val = parameterMap.get(p.getName());
			// Only names with a non-null value in parameterMap overwrite the parameter. The others
			// keep their current value.
			if (val != null) {
				p.setValue(val);
			}
		}
	}

	/**
	 * With hf set, Formula objects are kept as they are; otherwise each is replaced by its result.
	 * A null or empty array gives NULL, one box gives a plain value, and more boxes give an
	 * FArray.
	 */
	private static Object cv_of_ce_array(BoxCE[] ce_array, boolean hf){
        if(ce_array == null || ce_array.length == 0){
            return Primitive.NULL;
        }else if(ce_array.length == 1){
            Object rtn = ce_array[0].getValue();
			if(!hf && rtn instanceof Formula){
				rtn = ((Formula)rtn).getResult();
			}
			return rtn;
        }else{
            Object rtn[] = new Object[ce_array.length];
            for(int i = 0; i < rtn.length; i++){
                Object rtn_value =  ce_array[i].getValue();
				if(!hf && rtn_value instanceof Formula){
					rtn_value = ((Formula)rtn_value).getResult();
				}
				rtn[i] = rtn_value;
            }
            return new FArray(rtn);
        }
    }

	private static int[] cc_be_source(BE be, TableData td) {
		if (td == null) {
			return new int[0];
		}
		int[] ds_an_array = cc_ce_source((BoxCE) be.left, td);
		int[] ds_se_array = cc_ce_source((BoxCE) be.up, td);
		// A null from cc_ce_source means that parent does not restrict the rows. If neither parent
		// restricts, the full range up to td's row count is used; if both do, only indices in
		// both. A null td or a failed row count gives no rows, and the failure is logged.
		if (ds_an_array == null && ds_se_array == null) {
			try {
				return IntList.range(td.getRowCount());
			} catch (TableDataException e) {
				FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
				return new int[0];
			}
		} else if (ds_an_array == null) {
			return ds_se_array;
		} else if (ds_se_array == null) {
			return ds_an_array;
		} else {
			return intersect_int_array(ds_an_array, ds_se_array);
		}
	}

}
